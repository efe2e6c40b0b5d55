/*
 * Lets the user type the download folder, prefilled with the stored preference or a default under
 * the base path. Saving checks the folder, stores it with a trailing slash and returns it. Going
 * back returns no result.
 */
package com.solrano.sx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solrano.common.utils.UPreference;
import com.solrano.sx.util.Msg;
import com.solrano.sx.util.SystemUtil;

import java.io.File;

/** Picks the download folder: stores it as "downloadPath" and returns it as `path`. */
public class DownloadPathActivity extends BaseFragmentActivity {
	private EditText edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sx_edit_act);
		backkeyExit = false;
		initView();
		initEvent();
		setHeadtitle(getString(R.string.mine_set_sdcard_us_text));
		edit = (EditText) findViewById(R.id.sx_edit_text);
		edit.setText(UPreference.getString(this, "downloadPath",
				SystemUtil.getSolranoBasePath(this) + "/solranoDownLoad/"));
		findViewById(R.id.sx_edit_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String path = edit.getText().toString().trim();
		File dir = new File(path);
		// Accepts an existing directory or one mkdirs can create; an empty path or a failed mkdirs
		// keeps the screen open and shows a message.
		if (TextUtils.isEmpty(path) || !(dir.isDirectory() || dir.mkdirs())) {
			Msg.show(context, "该路径不可用");
			return;
		}
		// "/sdcard/dl" is stored as "/sdcard/dl/", so the saved value always ends with a slash.
		if (!path.endsWith("/")) {
			path += "/";
		}
		UPreference.putString(this, "downloadPath", path);
		setResult(RESULT_OK, new Intent().putExtra("path", path));
		finish();
	}

	/** Leaving without saving returns no path. */
	@Override
	protected void goback() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
