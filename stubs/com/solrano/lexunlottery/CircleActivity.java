// Stand-in for the maker's lottery library (can't be had): the lottery screen, a plain activity.
package com.solrano.lexunlottery;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CircleActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("抽奖活动 " + getIntent().getIntExtra("activity_id", 0));
		setContentView(text);
	}
}
