// Stand-in for the maker's sjgslib (can't be had): the local SQLite database of the caches (forum visits, votes).
package com.solrano.sjgslib.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class CacheDb extends SQLiteOpenHelper {
	CacheDb(Context context) {
		super(context, "sjgslib_cache.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE visit (forumid INTEGER PRIMARY KEY, forumname TEXT, online INTEGER, topiccount INTEGER, ppid INTEGER, time INTEGER)");
		db.execSQL("CREATE TABLE vote (userid INTEGER, topicid INTEGER, PRIMARY KEY (userid, topicid))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
