/*
 * Puts a network icon into a SpannableStringBuilder. A space is appended at once as a placeholder;
 * when CIM delivers the bitmap, an ImageSpan scaled to the requested height covers it and the
 * listener is told to redraw.
 */
package com.solrano.sx.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.concurrent.ExecutorService;

/** Icons (medals, identity tags) inside text. */
public class TextStyleUtil {
	public interface OnTextStyleChangeListener {
		void onStyleChange();
	}

	/**
	 * Appends a place for the icon at iconPath (an image URL) to ssb, loads it through CIM on pool
	 * and, on the UI thread, draws it there size px high and calls listener.
	 */
	public static void appendIcon(ExecutorService pool, final Context context,
			final SpannableStringBuilder ssb, String iconPath,
			final OnTextStyleChangeListener listener, final float size) {
		// Captured before the append, so the span always covers just that space, even when more
		// text follows later.
		final int start = ssb.length();
		ssb.append(" ");
		CIM.from(context).displayImage(context, null, iconPath, 0, pool, 0,
				new CIM.ImageManageListener() {
					@Override
					public void onCompleted(Bitmap bitmap) {
						if (bitmap == null) {
							return;
						}
						BitmapDrawable d = new BitmapDrawable(context.getResources(), bitmap);
						int h = (int) size;
						// The width keeps the aspect ratio: a 40×20 bitmap at size 14 gets bounds
						// 28×14. Math.max guards against a zero height.
						d.setBounds(0, 0, h * bitmap.getWidth() / Math.max(1, bitmap.getHeight()), h);
						ssb.setSpan(new ImageSpan(d), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						listener.onStyleChange();
					}
				});
	}
}
