/*
 * Placeholder view that fills its parent with a centred message and an optional progress indicator
 * placed just above it. Every constructor inflates loading_empty_view into this layout and
 * repositions the two children in code. setParams, setLoading and setMessageText then switch the
 * indicator on or off and change the text.
 */
package com.example.ilaw66lawyer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ilaw66lawyer.R;
import com.example.ilaw66lawyer.uitl.ConvertUtils;

public class LoadingEmptyView extends RelativeLayout {
	View loading_pb;
	TextView message_tv;

	public LoadingEmptyView(Context context) {
		super(context);
		initView();
	}

	public LoadingEmptyView(Context context, String message) {
		this(context, false, message);
	}

	/**
	 * Chains to the one-argument constructor so the layout and both child views exist before
	 * setParams touches them.
	 */
	public LoadingEmptyView(Context context, boolean isLoading, String message) {
		this(context);
		setParams(isLoading, message);
	}

	public LoadingEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public LoadingEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.loading_empty_view, this);
		// Requests fill-parent in both directions; a parent that adds this view with its own
		// layout params replaces these.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		loading_pb = findViewById(R.id.loading_pb);
		message_tv = (TextView) findViewById(R.id.message_tv);

		// 10 dp in pixels; the message gets seven times this as bottom padding and the indicator
		// gets it once as bottom margin.
		int dp10 = ConvertUtils.dip2px(getContext(), 10);

		LayoutParams lp1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
		message_tv.setLayoutParams(lp1);
		// The message box stays centred, so its 70 dp bottom padding puts the visible text 35 dp
		// above the centre of the view.
		message_tv.setPadding(0, 0, 0, dp10 * 7);

		LayoutParams lp2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Anchors the indicator directly above the message and centres it horizontally; this
		// relies on message_tv keeping the id message_tv.
		lp2.addRule(RelativeLayout.ABOVE, R.id.message_tv);
		lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp2.bottomMargin = dp10;
		loading_pb.setLayoutParams(lp2);
	}

	public void setLoading(boolean isLoading) {
		// The message keeps its own centring rule, so hiding the indicator with GONE does not move
		// the text.
		loading_pb.setVisibility(isLoading ? VISIBLE : GONE);
	}

	public void setMessageText(String message) {
		message_tv.setText(message);
	}

	public void setParams(boolean isLoading, String message) {
		setLoading(isLoading);
		setMessageText(message);
	}
}
