/*
 * A LinearLayout set to vertical orientation in its constructor, so layout files need not set it.
 */
package com.solrano.sx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Holds one reply's quoted floors, one under the other (ReplyAdapter fills it). */
public class ReplyFloor extends LinearLayout {
	public ReplyFloor(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}
}
