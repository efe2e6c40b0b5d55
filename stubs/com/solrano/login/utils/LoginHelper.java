// Stand-in for the maker's sign-in library (can't be had): keeps the signed-in user (userid, lxt, nick, face) in preferences.
package com.solrano.login.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.solrano.common.user.UserBean;

public class LoginHelper {
	/** The preferences file; a try or a test signs in by calling login(...) or writing these keys. */
	static final String PREFS = "solrano_login";
	public static int UserStone;
	private Context context;
	private SharedPreferences sp;

	public LoginHelper(Context context) {
		this.context = context;
		sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The activity to come back to after signing in (there is no sign-in screen here). */
	public void setClass(String packageName, String className) {
	}

	public boolean isLogin() {
		return getUserid() > 0 && !TextUtils.isEmpty(getUserLxt());
	}

	/** The same check; when signed out it asks the user to sign in. */
	public boolean isLogin(int show) {
		boolean in = isLogin();
		if (!in) {
			Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
		}
		return in;
	}

	public static void login(Context context, int userid, String lxt, String nick, String face) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("userid", userid).putString("lxt", lxt)
				.putString("nick", nick).putString("face", face).commit();
	}

	public void loginOut() {
		sp.edit().remove("userid").remove("lxt").remove("nick").remove("face").commit();
		UserBean.userid = 0;
		UserBean.lxt = null;
		UserBean.nick = null;
		UserBean.userface = null;
	}

	public int getUserid() {
		return sp.getInt("userid", 0);
	}

	public String getUserLxt() {
		return sp.getString("lxt", "");
	}

	public String getNick() {
		return sp.getString("nick", "");
	}

	public String getUserFace() {
		return sp.getString("face", "");
	}

	/** md5 hex of userid + lxt, sent with the sign-in. */
	public String getMd5Key() {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest((getUserid() + getUserLxt()).getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			return "";
		}
	}

	/** Stores the device id (null where there is none). */
	public static void initImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("imei", tm.getDeviceId()).commit();
	}
}
