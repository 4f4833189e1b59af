/*
 * Adds nothing to HorizontalScrollView; only the XML inflation constructor with attributes exists.
 */
package com.ralneno.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

// 横向列表（只用作类型）
public class HorizontalListView extends HorizontalScrollView {
	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
