package com.solrano.sx.net;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrano.common.utils.UPreference;
import com.solrano.sx.MoreAct;

/** Local copy of the "more" menu; insert replaces it and stores the time under MoreAct.LAST_UPDATE_TIME. */
public class DBMoreMenu extends SQLiteOpenHelper {
	private Context context;

	public DBMoreMenu(Context context) {
		super(context, "moremenu.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE moremenu (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, title TEXT, data TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public List<MoreMenuBean> getList() {
		List<MoreMenuBean> list = new ArrayList<MoreMenuBean>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT type, title, data FROM moremenu ORDER BY id", null);
		while (c.moveToNext()) {
			MoreMenuBean bean = new MoreMenuBean();
			bean.type = c.getInt(0);
			bean.title = c.getString(1);
			bean.data = c.getString(2);
			list.add(bean);
		}
		c.close();
		db.close();
		return list;
	}

	public void insert(List<MoreMenuBean> list) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("DELETE FROM moremenu");
			for (MoreMenuBean bean : list) {
				db.execSQL("INSERT INTO moremenu (type, title, data) VALUES (?, ?, ?)",
						new Object[] { bean.type, bean.title, bean.data });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
		UPreference.putLong(context, MoreAct.LAST_UPDATE_TIME, System.currentTimeMillis());
	}
}
