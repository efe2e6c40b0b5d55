/*
 * A static, unsynchronized map whose entries outlive any one screen until a caller removes them.
 */
package com.solrano.sx.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/** Emoticon bitmaps shared by the detail screens; DetailAct recycles and clears them. */
public class DetailHelper {
	public static Map<String, Bitmap> FaceCache = new HashMap<String, Bitmap>();
}
