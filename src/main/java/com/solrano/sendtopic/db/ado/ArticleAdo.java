/*
 * Keeps local posts in one SQLite table. The status and addtime columns exist for filtering and
 * sorting, while the json column holds the full Article. Every public method opens the database
 * through the helper and closes it before returning, so callers can create a new instance per
 * call, as the static helpers do.
 */
package com.solrano.sendtopic.db.ado;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.solrano.sendtopic.bean.Article;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的贴子（草稿、发送中、发送失败），整篇以 JSON 存一列；每次操作后关闭数据库
 */
public class ArticleAdo extends SQLiteOpenHelper {
	static final Gson GSON = new Gson();

	public ArticleAdo(Context context) {
		super(context, "sendtopic.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only status and addtime are queried; every other field is read back from json.
		db.execSQL("CREATE TABLE article (id INTEGER PRIMARY KEY AUTOINCREMENT, status INTEGER, addtime INTEGER, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 新贴插入（得到 id），已保存的贴更新 */
	public void saveDraft(Article a) {
		if (a.id > 0) {
			updateDraft(a);
			return;
		}
		// The JSON written by insert still carries id 0. The update that follows rewrites it with
		// the new row id, so getById returns an article that knows its own id.
		a.id = (int) getWritableDatabase().insert("article", null, values(a));
		updateDraft(a);
	}

	public void updateDraft(Article a) {
		getWritableDatabase().update("article", values(a), "id=?", new String[] { "" + a.id });
		close();
	}

	public void delete(int id) {
		getWritableDatabase().delete("article", "id=?", new String[] { "" + id });
		close();
	}

	/** 某状态的贴子，新的在前 */
	public List<Article> getByState(int status) {
		return query("status", status);
	}

	List<Article> query(String column, int value) {
		List<Article> list = new ArrayList<Article>();
		// column is one of the names this class passes ("status" or "id"); the value goes in as a
		// bound argument.
		Cursor c = getReadableDatabase().rawQuery("SELECT json FROM article WHERE " + column + "=? ORDER BY addtime DESC",
				new String[] { "" + value });
		while (c.moveToNext()) {
			// Rows come back with the newest addtime first.
			list.add(GSON.fromJson(c.getString(0), Article.class));
		}
		c.close();
		// Closing here means the next call on this instance reopens the database.
		close();
		return list;
	}

	public int count(int status) {
		int n = (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "article", "status=?", new String[] { "" + status });
		close();
		return n;
	}

	ContentValues values(Article a) {
		ContentValues cv = new ContentValues();
		cv.put("status", a.topicBean.status);
		cv.put("addtime", a.topicBean.addtime);
		// The json column stores the whole article, including topicBean and its attachments.
		cv.put("json", GSON.toJson(a));
		return cv;
	}

	public static Article getById(Context context, int id) {
		List<Article> list = new ArticleAdo(context).query("id", id);
		// Returns null when no row has this id.
		return list.isEmpty() ? null : list.get(0);
	}

	/** 正在发送的贴子数 */
	public static int isHaveSend(Context context) {
		return new ArticleAdo(context).count(Article.STATE_SENDING);
	}
}
