/*
 * Caches reply notices as Gson JSON in CoreDb's rly_push table, keyed by user and reply id.
 * insertList writes a batch inside one transaction, and getList pages backwards through the stored
 * notices: the caller passes the smallest replyid it already shows as minmsgid to get the next
 * older page.
 */
package com.solrano.sx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.solrano.common.user.UserBean;
import com.solrano.sjgslib.bean.RlyPushBean;

import java.util.ArrayList;
import java.util.List;

/** Reply notices already fetched, kept per signed-in user. */
public class RlyPushBeanAdo {
	private final Context context;

	public RlyPushBeanAdo(Context context) {
		this.context = context;
	}

	/**
	 * Up to pageSize notices of userid older than minmsgid (no bound when it is 0), newest first.
	 * type is not used (0 = all notices).
	 */
	public List<RlyPushBean> getList(int userid, int type, int pageSize, long minmsgid) {
		String sql = "SELECT json FROM rly_push WHERE userid = ?"
				+ (minmsgid > 0 ? " AND replyid < ?" : "") + " ORDER BY replyid DESC LIMIT ?";
		// The argument order must match the placeholders: userid, minmsgid, pageSize with a bound,
		// userid, pageSize without. For example, userid 7, minmsgid 500 and pageSize 20 return at
		// most 20 of user 7's notices with replyid below 500.
		String[] args = minmsgid > 0
				? new String[] { String.valueOf(userid), String.valueOf(minmsgid), String.valueOf(pageSize) }
				: new String[] { String.valueOf(userid), String.valueOf(pageSize) };
		Cursor c = CoreDb.get(context).rawQuery(sql, args);
		List<RlyPushBean> list = new ArrayList<RlyPushBean>();
		Gson gson = new Gson();
		while (c.moveToNext()) {
			list.add(gson.fromJson(c.getString(0), RlyPushBean.class));
		}
		c.close();
		return list;
	}

	/** Stores the notices for the signed-in user (UserBean.userid); a stored one is replaced. */
	public void insertList(List<RlyPushBean> list) {
		SQLiteDatabase db = CoreDb.get(context);
		// One transaction makes the batch all or nothing and avoids a commit per row;
		// endTransaction in finally rolls back when setTransactionSuccessful was not reached.
		db.beginTransaction();
		try {
			for (RlyPushBean b : list) {
				ContentValues cv = new ContentValues();
				cv.put("userid", UserBean.userid);
				cv.put("replyid", b.replyid);
				cv.put("json", new Gson().toJson(b));
				db.insertWithOnConflict("rly_push", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
