package com.solrano.sx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solrano.login.utils.LoginHelper;

public class LodingActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_page_main);
		
		// IMEI setup runs on its own thread and only logs failures. The 1 s delay below does not
		// wait for it.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					LoginHelper.initImei(LodingActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
		// After 1000 ms this opens DefaultAct and finishes the splash, so Back does not return
		// here. A splash that Back has already closed opens nothing.
		new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				if (isFinishing()) {
					return false;
				}
				//跳转到另一个画面
				Intent intent = new Intent(context,DefaultAct.class);
				context.startActivity(intent);
				finish();
				return false;
			}
		}).sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
