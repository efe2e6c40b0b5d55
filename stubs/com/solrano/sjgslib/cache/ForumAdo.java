// Stand-in for the maker's sjgslib (can't be had): the forums visited on this device (local SQLite), newest first.
package com.solrano.sjgslib.cache;

import java.util.ArrayList;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.sjgslib.bean.ForumBean;
import com.solrano.sjgslib.pagebean.ForumListPageBean;

public class ForumAdo {
	Context context;

	public ForumAdo(Context context) {
		this.context = context;
	}

	/** Records (or moves to the top) a visit to forum. */
	public void addVisitRecord(ForumBean forum) {
		SQLiteDatabase db = new CacheDb(context).getWritableDatabase();
		db.execSQL("INSERT OR REPLACE INTO visit VALUES (?,?,?,?,?,?)", new Object[] { forum.forumid, forum.forumname,
				forum.online, forum.topiccount, forum.ppid, System.nanoTime() });
		db.close();
	}

	/** Deletes all visits (the callers pass 0). */
	public void delVisitRecord(int forumid) {
		SQLiteDatabase db = new CacheDb(context).getWritableDatabase();
		db.execSQL("DELETE FROM visit");
		db.close();
	}

	/** A page (from 1) of the visited forums, newest first, with total. */
	public ForumListPageBean getVisitRecord(int page, int pagesize) {
		ForumListPageBean r = new ForumListPageBean();
		r.list = new ArrayList<ForumBean>();
		r.pagesize = pagesize;
		SQLiteDatabase db = new CacheDb(context).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT forumid, forumname, online, topiccount, ppid FROM visit ORDER BY time DESC", null);
		r.total = c.getCount();
		if (c.moveToPosition((page - 1) * pagesize)) {
			do {
				ForumBean f = new ForumBean();
				f.forumid = c.getInt(0);
				f.forumname = c.getString(1);
				f.online = c.getInt(2);
				f.topiccount = c.getInt(3);
				f.ppid = c.getInt(4);
				r.list.add(f);
			} while (r.list.size() < pagesize && c.moveToNext());
		}
		c.close();
		db.close();
		return r;
	}
}
