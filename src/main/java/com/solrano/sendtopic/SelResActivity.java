/*
 * Browses the external storage tree as a list and returns the chosen file's absolute path as the
 * result extra "url". show() fills files and the adapter rows in the same order, so a clicked
 * position indexes straight into files. Clicking a directory opens it in place. The back key
 * climbs one level with getParentFile until dir is root again; from root it leaves the activity
 * without setting a result.
 */
package com.solrano.sendtopic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择本地文件：点目录进入，返回键回上一级，点文件把路径作为 "url" 返回
 */
public class SelResActivity extends Activity {
	File root;
	File dir;
	/**
	 * Holds the entries of dir in display order, so a list position is an index into it.
	 */
	final List<File> files = new ArrayList<File>();
	ListView listView;
	TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendtopic_list);
		title = (TextView) findViewById(R.id.phone_act_head_title_text_id);
		findViewById(R.id.phone_act_head_imbtn_back_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.sendtopic_list_view);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File f = files.get(position);
				if (f.isDirectory()) {
					show(f);
				} else {
					setResult(RESULT_OK, new Intent().putExtra("url", f.getAbsolutePath()));
					finish();
				}
			}
		});
		// root is both the starting directory and the place where onBackPressed stops climbing.
		root = Environment.getExternalStorageDirectory();
		show(root);
	}

	void show(File d) {
		dir = d;
		title.setText(d.getPath());
		files.clear();
		// listFiles returns null when d is not a readable directory, which leaves an empty list
		// instead of failing.
		File[] list = d.listFiles();
		if (list != null) {
			files.addAll(Arrays.asList(list));
		}
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Directories sort before files, then names compare ignoring case, so entries b (a
				// folder), c.txt and A.txt show as b/, A.txt, c.txt.
				if (a.isDirectory() != b.isDirectory()) {
					return a.isDirectory() ? -1 : 1;
				}
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		List<String> rows = new ArrayList<String>();
		for (File f : files) {
			// The trailing slash marks directories in the row text only; files keeps the File
			// objects.
			rows.add(f.isDirectory() ? f.getName() + "/" : f.getName());
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onBackPressed() {
		// Compares against root, so back from root/a/b goes to root/a, then to root, then closes
		// the screen.
		if (!dir.equals(root)) {
			show(dir.getParentFile());
		} else {
			super.onBackPressed();
		}
	}
}
