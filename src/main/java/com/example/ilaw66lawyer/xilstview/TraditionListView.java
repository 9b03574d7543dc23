/*
 * Turns touch and scroll events into header and footer states. A drag that starts while the header
 * row is shown makes the header visible. Letting go beyond REFRESH_DISTANCE switches to REFRESHING
 * and calls the refresh listener, and the header stays until onRefreshComplete. The footer starts
 * loading more when clicked or when scrolling stops at the last row. loadingMore blocks further
 * loads until onLoadMoreComplete. Loading started by scrolling waits while a refresh is running.
 */
package com.example.ilaw66lawyer.xilstview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a pull-down header that refreshes and a footer that loads more. The header is
 * position 0.
 */
public class TraditionListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Header states. REFRESHING is left only through onRefreshComplete.
	 */
	private static final int PULL = 0, RELEASE = 1, REFRESHING = 2;
	/** how far a pull must go before letting go refreshes */
	private static final int REFRESH_DISTANCE = 80;

	private final TextView header, footer;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private int headerState = PULL;
	private boolean loadingMore;
	/**
	 * -1 means no pull is being tracked in the current gesture.
	 */
	private float startY = -1;

	public TraditionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = newRow(context);
		header.setVisibility(View.GONE);
		// The header is not selectable. As a header view it is counted by getCount, and the footer
		// is too.
		addHeaderView(header, null, false);
		footer = newRow(context);
		footer.setText("点击加载更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	private static TextView newRow(Context context) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, 24, 0, 24);
		return row;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull counts only when the gesture starts with position 0, the header, visible.
			// Otherwise startY stays -1 and moves are ignored.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0 && headerState != REFRESHING) {
				float distance = ev.getY() - startY;
				// Example: down at y 100 and now at 190 gives a distance of 90, more than 80, so
				// RELEASE; moving back to 150 gives 50, so PULL again.
				headerState = distance > REFRESH_DISTANCE ? RELEASE : PULL;
				header.setVisibility(distance > 0 ? View.VISIBLE : View.GONE);
				header.setText(headerState == RELEASE ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (headerState == RELEASE) {
				headerState = REFRESHING;
				header.setText("正在刷新");
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (headerState == PULL) {
				header.setVisibility(View.GONE);
			}
			break;
		}
		// Passing the event on keeps normal list scrolling working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and the footer, so the last position is the footer row, and
		// stopping with it visible loads more.
		if (scrollState == SCROLL_STATE_IDLE && headerState != REFRESHING && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void loadMore() {
		// Ignores the request while a load is running or when no listener is set.
		if (!loadingMore && loadMoreListener != null) {
			loadingMore = true;
			footer.setText("正在加载");
			loadMoreListener.onLoadMore();
		}
	}

	/**
	 * The refresh listener must call this once it is done. Until then pulls are ignored and
	 * scrolling starts no loads.
	 */
	public void onRefreshComplete() {
		headerState = PULL;
		header.setText("下拉刷新");
		header.setVisibility(View.GONE);
	}

	public void onLoadMoreComplete() {
		loadingMore = false;
		footer.setText("点击加载更多");
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
