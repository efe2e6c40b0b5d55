/*
 * Opens the app's SQLite database sx_core.db at schema version 1 and creates its two tables on
 * first open; the data classes in this package call get for a writable handle on every operation.
 */
package com.solrano.sx.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's own tables: browsing history and reply notices. */
class CoreDb extends SQLiteOpenHelper {
	private static CoreDb instance;

	private final Context app;

	private CoreDb(Context context) {
		super(context, "sx_core.db", null, 1);
		app = context;
	}

	/** One helper per application (a fresh application, as each test has, gets its own database). */
	static synchronized SQLiteDatabase get(Context context) {
		// Comparing against the current application context gives a new application its own
		// helper, and storing the application context rather than the caller's keeps the static
		// instance from retaining an activity.
		if (instance == null || instance.app != context.getApplicationContext()) {
			instance = new CoreDb(context.getApplicationContext());
		}
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE topic_history (topicid INTEGER PRIMARY KEY, visittime INTEGER, json TEXT)");
		// The composite key lets the same replyid be stored once per user, and it is the key that
		// CONFLICT_REPLACE in RlyPushBeanAdo collides on.
		db.execSQL("CREATE TABLE rly_push (userid INTEGER, replyid INTEGER, json TEXT, PRIMARY KEY (userid, replyid))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
