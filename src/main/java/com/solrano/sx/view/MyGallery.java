/*
 * Turns the platform Gallery's four-argument item click into a one-argument callback carrying only
 * the position.
 */
package com.solrano.sx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/** Gallery whose item taps go to a MyGalleryOnItemClickListener with the adapter position. */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {
	public interface MyGalleryOnItemClickListener {
		void onItemClick(int position);
	}

	private MyGalleryOnItemClickListener listener;

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registered in the constructor, so calling setOnItemClickListener on this view later
		// would replace the forwarding.
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// setOnMyGalleryItemClickListener must run before the first tap, because listener
				// is called directly.
				listener.onItemClick(position);
			}
		});
	}

	public void setOnMyGalleryItemClickListener(MyGalleryOnItemClickListener listener) {
		this.listener = listener;
	}
}
