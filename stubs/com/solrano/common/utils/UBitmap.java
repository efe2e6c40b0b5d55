// Stand-in for the maker's common library (can't be had): decodes a local picture no larger than w x h.
package com.solrano.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class UBitmap {
	public static Bitmap getThumbnailBitmap(String path, int w, int h) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int sample = 1;
		while (o.outWidth / (sample * 2) >= w && o.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		o.inJustDecodeBounds = false;
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, o);
	}
}
