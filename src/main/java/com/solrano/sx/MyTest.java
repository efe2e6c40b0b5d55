/*
 * Loads one image from a fixed URL through CIM and, when it arrives, adds it to the layout view.
 */
package com.solrano.sx;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrano.sx.util.CIM;

public class MyTest extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytest);// 设定布局
		// initPool runs first because the pool it sets up is passed to displayImage below.
		initPool();
		backkeyExit = false;	
	CIM.from(context).displayImage(context,null, "http://m.demo.example/blogaspx/showimg.aspx?userid=10001&path=http%3a%2f%2fimg.demo.example%2fbbs%2fupload%2f10001%2f10001_0800.JPG", 0,
			pool, 0, new CIM.ImageManageListener() {
				@Override
				public void onCompleted(Bitmap bitmap) {
					LinearLayout lv = (LinearLayout) findViewById(R.id.layout);
					ImageView iv = new ImageView(getApplicationContext());
					
		
					// Each completed image gets a new 700 by 1000 pixel view, stretched to fill it
					// by FIT_XY whatever the bitmap's own size.
					LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(700,	1000);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					iv.setImageBitmap(bitmap);
					lv.addView(iv, layout);
				}
			} );
	}
}
