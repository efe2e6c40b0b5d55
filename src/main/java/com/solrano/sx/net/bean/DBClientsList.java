package com.solrano.sx.net.bean;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Local copy of the app list; each row keeps the time it was stored. */
public class DBClientsList extends SQLiteOpenHelper {

	public DBClientsList(Context context) {
		super(context, "clientlist.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE clientlist (name TEXT, pkgname TEXT, icon TEXT, downurl TEXT, descrip TEXT, savetime INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** When the list was last stored, in ms; 0 when nothing is stored. */
	public long getLastUpdateTimme() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT MAX(savetime) FROM clientlist", null);
		long time = c.moveToFirst() ? c.getLong(0) : 0;
		c.close();
		db.close();
		return time;
	}

	public List<ClientListBean> getList() {
		List<ClientListBean> list = new ArrayList<ClientListBean>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT name, pkgname, icon, downurl, descrip FROM clientlist ORDER BY rowid", null);
		while (c.moveToNext()) {
			ClientListBean bean = new ClientListBean();
			bean.name = c.getString(0);
			bean.pkgname = c.getString(1);
			bean.icon = c.getString(2);
			bean.downurl = c.getString(3);
			bean.descrip = c.getString(4);
			list.add(bean);
		}
		c.close();
		db.close();
		return list;
	}

	public void insert(List<ClientListBean> list) {
		long now = System.currentTimeMillis();
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("DELETE FROM clientlist");
			for (ClientListBean bean : list) {
				db.execSQL("INSERT INTO clientlist (name, pkgname, icon, downurl, descrip, savetime) VALUES (?, ?, ?, ?, ?, ?)",
						new Object[] { bean.name, bean.pkgname, bean.icon, bean.downurl, bean.descrip, now });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
}
