// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib): wraps the activity's content
// and lays the menu over its left side (shown or hidden, no sliding), so the menu's views are found
// through the activity's findViewById.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0, TOUCHMODE_NONE = 2, SLIDING_CONTENT = 1;
	private View menu;
	private int offset;

	public SlidingMenu(Context context) {
		super(context);
	}

	/**
	 * The mode, touch, shadow and fade setters do nothing in this stub, unlike the library, which
	 * applies them. toggle() below shows or hides the menu at once and ignores animate, where the
	 * library slides the menu.
	 */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int res) {
	}

	public void setShadowDrawable(int res) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setBehindOffsetRes(int res) {
		offset = getResources().getDimensionPixelSize(res);
		if (menu != null)
			((LayoutParams) menu.getLayoutParams()).rightMargin = offset;
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View v = content.getChildAt(0);
			content.removeViewAt(0);
			addView(v);
		}
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layout) {
		if (menu != null)
			removeView(menu);
		menu = LayoutInflater.from(getContext()).inflate(layout, this, false);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.rightMargin = offset;
		if (menu.getBackground() == null)
			menu.setBackgroundColor(Color.WHITE);
		menu.setClickable(true);
		menu.setVisibility(View.GONE);
		addView(menu, lp);
	}

	public void showMenu() {
		menu.setVisibility(View.VISIBLE);
	}

	public void toggle(boolean animate) {
		menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
