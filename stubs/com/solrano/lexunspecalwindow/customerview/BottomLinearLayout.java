// Stand-in for the maker's window library (can't be had): the list footer, root of layout flea_market_loading; it adds its own text.
package com.solrano.lexunspecalwindow.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomLinearLayout extends LinearLayout {
	public BottomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		TextView text = new TextView(context);
		text.setText("正在加载...");
		text.setPadding(0, 20, 0, 20);
		addView(text);
	}

	/** Shows the footer (the callers pass null). */
	public void showBottomNext(String msg) {
		setVisibility(VISIBLE);
	}
}
