/*
 * Two-button confirmation dialog built from the dialog layout. The public constructor inflates
 * that layout at four fifths of the screen width, centred, and caches the title, message, divider
 * and button views that the setters and subclasses then change. Taps on the left and right text
 * views pass through onClick to the one OnClickListener given to setOnClickListener, which
 * receives this dialog so it can dismiss it.
 */
package com.example.ilaw66lawyer.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.ilaw66lawyer.R;
import com.example.ilaw66lawyer.uitl.DeviceUtils;

@SuppressLint("InflateParams")
public class BaseDialog extends Dialog implements View.OnClickListener {
	TextView title_tv, message_tv, left_tv, right_tv;
	View divider;
	OnClickListener clickListener;

	public BaseDialog(Context context) {
		// The theme can only be handed to the Dialog superclass constructor, so the private theme
		// constructor runs first and the content view is set up after it.
		this(context, R.style.StyleBaseDialog);

		setCancelable(true);
		setCanceledOnTouchOutside(true);

		// Example: on a 1080 px wide screen the content is 1080 * 4 / 5 = 864 px wide; the
		// multiplication runs before the integer division.
		setContentView(LayoutInflater.from(context).inflate(R.layout.dialog,
				null), new FrameLayout.LayoutParams(DeviceUtils.getScreenWidth(context) * 4
				/ 5, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		title_tv = (TextView) findViewById(R.id.title_tv);
		message_tv = (TextView) findViewById(R.id.message_tv);
		left_tv = (TextView) findViewById(R.id.left_tv);
		divider = findViewById(R.id.divider);
		right_tv = (TextView) findViewById(R.id.right_tv);
	}

	private BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	@SuppressLint("NewApi")
	private BaseDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public void setTitleText(String title) {
		// A null or empty title removes the title row instead of leaving a blank gap.
		title_tv.setVisibility(TextUtils.isEmpty(title) ? View.GONE
				: View.VISIBLE);
		title_tv.setText(title);
	}

	public void setMessageText(String message) {
		message_tv.setText(message);
	}

	public void setMessagegGravity(int gravity) {
		message_tv.setGravity(gravity);
	}

	public void setLeftText(String left) {
		left_tv.setText(left);
	}

	public void setRightText(String right) {
		right_tv.setText(right);
	}

	/**
	 * Both buttons share this dialog as their click handler, and the listener is read at click
	 * time, so calling this again simply replaces it.
	 */
	public void setOnClickListener(OnClickListener l) {
		clickListener = l;
		left_tv.setOnClickListener(this);
		right_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps do nothing; dispatch is by view id, so only left_tv and
		// right_tv map to a callback.
		if (clickListener != null) {
			if (v.getId() == R.id.left_tv)
				clickListener.onLeftClick(this);
			else if (v.getId() == R.id.right_tv)
				clickListener.onRightClick(this);
		}
	}

	public interface OnClickListener {
		public void onLeftClick(BaseDialog dialog);

		public void onRightClick(BaseDialog dialog);
	}
}
