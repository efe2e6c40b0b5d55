// Stand-in for the maker's sign-in library (can't be had): the profile screen, showing the stored user.
package com.solrano.login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.solrano.login.utils.LoginHelper;

public class UpdateUserinfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginHelper helper = new LoginHelper(this);
		TextView text = new TextView(this);
		text.setText(helper.isLogin() ? "用户ID：" + helper.getUserid() + "\n昵称：" + helper.getNick() + "\n头像：" + helper.getUserFace()
				: "尚未登录");
		setContentView(text);
	}
}
