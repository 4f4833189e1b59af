/*
 * Drag handling in onTouchEvent resizes a zero-height header; the refreshing and loading flags
 * block repeat listener calls until the owner calls stopRefresh or stopLoadMore.
 */
package com.ralneno.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

// 下拉刷新、点击加载更多的ListView：头部占位置0，底部自己处理点击
public class XListView extends ListView {
	private final TextView header, footer;
	private final int refreshHeight;
	private IXListViewListener listener;
	private boolean refreshing, loading;
	private String time = "";
	private float lastY = -1;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Release threshold of 60 dp in pixels: at density 2 that is 120 px.
		refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		LinearLayout box = new LinearLayout(context);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		// Starting at height 0 hides the header; the LinearLayout parent gives it the LinearLayout
		// params type that setHeaderHeight casts to.
		box.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(box, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
		footer.setText("点击加载更多");
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores clicks while a load is pending or while no listener is set.
				if (!loading && listener != null) {
					loading = true;
					footer.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
		hint("下拉刷新");
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
		hint("下拉刷新");
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("点击加载更多");
	}

	public void setRefreshTime(String t) {
		time = t;
		hint(refreshing ? "正在刷新..." : "下拉刷新");
	}

	private void hint(String s) {
		header.setText(time == null || time.length() == 0 ? s : s + "\n最近更新: " + time);
	}

	private void setHeaderHeight(int h) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.getLayoutParams();
		// Clamped at 0, since dragging up adds a negative delta.
		lp.height = Math.max(h, 0);
		header.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int h = header.getLayoutParams().height;
			// Acts only while idle and scrolled to the top, and only on a downward move or while
			// the header is already open, so an upward drag can shrink it.
			if (!refreshing && getFirstVisiblePosition() == 0 && (dy > 0 || h > 0)) {
				// The header grows at 1/1.8 of the finger's travel: 90 px of drag gives 50 px.
				setHeaderHeight(h + (int) (dy / 1.8f));
				hint(header.getLayoutParams().height > refreshHeight ? "松开刷新" : "下拉刷新");
				// Keeps the header in view and consumes the move so the list does not scroll.
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing && header.getLayoutParams().height > 0) {
				// Past the threshold with a listener, the header stays at refreshHeight until
				// stopRefresh; otherwise it collapses.
				if (header.getLayoutParams().height > refreshHeight && listener != null) {
					refreshing = true;
					setHeaderHeight(refreshHeight);
					hint("正在刷新...");
					listener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
