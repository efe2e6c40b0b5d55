/*
 * Shows a topic whose body is only its text and image parts, using BaseDetail's showParts for the
 * whole body.
 */
package com.solrano.sx.detail;

import android.content.Context;

/** An ordinary or composite topic: its text and image parts. */
public class GeneralTopic extends BaseDetail {

	public GeneralTopic(Context context) {
		super(context);
	}

	@Override
	protected void showBody() {
		showParts();
	}
}
