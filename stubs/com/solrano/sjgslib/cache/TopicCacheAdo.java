// Stand-in for the maker's sjgslib (can't be had): the votes cast on this device (local SQLite).
package com.solrano.sjgslib.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TopicCacheAdo {
	Context context;

	public TopicCacheAdo(Context context) {
		this.context = context;
	}

	public boolean hasVote(int userid, int topicid) {
		SQLiteDatabase db = new CacheDb(context).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT 1 FROM vote WHERE userid = ? AND topicid = ?", new String[] { "" + userid, "" + topicid });
		boolean has = c.moveToFirst();
		c.close();
		db.close();
		return has;
	}

	public void addVote(int userid, int topicid) {
		SQLiteDatabase db = new CacheDb(context).getWritableDatabase();
		db.execSQL("INSERT OR IGNORE INTO vote VALUES (?,?)", new Object[] { userid, topicid });
		db.close();
	}
}
