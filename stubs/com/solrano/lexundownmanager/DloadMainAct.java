// Stand-in for the maker's download manager (can't be had): its screen, listing the files in the download folder.
package com.solrano.lexundownmanager;

import java.io.File;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.solrano.lexundownmanager.utils.DownConfig;

public class DloadMainAct extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringBuilder sb = new StringBuilder("下载管理\n" + DownConfig.savePath);
		String[] names = DownConfig.savePath == null ? null : new File(DownConfig.savePath).list();
		if (names != null) {
			for (String name : names)
				sb.append('\n').append(name);
		}
		TextView text = new TextView(this);
		text.setText(sb);
		setContentView(text);
	}
}
