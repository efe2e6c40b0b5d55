package com.solrano.sx.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's own tables: browsing history and reply notices. */
class CoreDb extends SQLiteOpenHelper {
	private static CoreDb instance;

	private CoreDb(Context context) {
		super(context, "sx_core.db", null, 1);
	}

	static synchronized SQLiteDatabase get(Context context) {
		if (instance == null) {
			instance = new CoreDb(context.getApplicationContext());
		}
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE topic_history (topicid INTEGER PRIMARY KEY, visittime INTEGER, json TEXT)");
		db.execSQL("CREATE TABLE rly_push (userid INTEGER, replyid INTEGER, json TEXT, PRIMARY KEY (userid, replyid))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
