/*
 * Records opened topics in CoreDb's topic_history table as Gson JSON with a visit timestamp.
 * insert overwrites by topicid, so each topic keeps only its latest visit, and getTopicList reads
 * back the topics visited within a recent window.
 */
package com.solrano.sx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.solrano.sjgslib.bean.TopicBean;

import java.util.ArrayList;
import java.util.List;

/** Topics the user has opened (one row a topic, the last visit time). */
public class TopicHistoryAdo {
	private final Context context;

	public TopicHistoryAdo(Context context) {
		this.context = context;
	}

	/** Stores topic, or refreshes it, as the newest visit. */
	public void insert(TopicBean topic) {
		ContentValues cv = new ContentValues();
		cv.put("topicid", topic.topicid);
		cv.put("visittime", System.currentTimeMillis());
		cv.put("json", new Gson().toJson(topic));
		CoreDb.get(context).insertWithOnConflict("topic_history", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Topics visited in the last days days, newest visit first. */
	public List<TopicBean> getTopicList(int days) {
		// 24L makes the product a long before it can overflow an int: days 30 gives 2592000000 ms,
		// which is beyond the int range.
		long since = System.currentTimeMillis() - days * 24L * 3600 * 1000;
		Cursor c = CoreDb.get(context).rawQuery(
				"SELECT json FROM topic_history WHERE visittime >= ? ORDER BY visittime DESC",
				new String[] { String.valueOf(since) });
		List<TopicBean> list = new ArrayList<TopicBean>();
		Gson gson = new Gson();
		while (c.moveToNext()) {
			list.add(gson.fromJson(c.getString(0), TopicBean.class));
		}
		c.close();
		return list;
	}
}
