/*
 * Shows the local posts that are sending, failed or saved as drafts, read from ArticleAdo, and
 * opens the editor for failed posts and drafts. load() rebuilds the rows on every resume and
 * whenever SendService broadcasts a change. It also refreshes the shared static draft list that
 * other screens adjust through the two static helpers.
 */
package com.solrano.sendtopic;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.sendtopic.bean.Article;
import com.solrano.sendtopic.db.ado.ArticleAdo;
import com.solrano.sendtopic.send.SendService;
import com.solrano.sendtopic.send.SendSizeBroadcastReciver;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖进度：发送中、发送失败的贴子和草稿；点草稿或失败的贴子回到编辑
 */
public class SendingActivity extends Activity {
	/** 草稿 */
	public static List<Article> articleList_caogao = new ArrayList<Article>();

	/**
	 * Kept in the same order as the adapter rows, so a clicked position picks its article here.
	 */
	final List<Article> shown = new ArrayList<Article>();
	ListView listView;
	SendSizeBroadcastReciver reciver;

	/** 贴子要发送了：不再算作草稿 */
	public static void addArticle2List(Article a) {
		// Walks backwards so that removing an entry does not shift the next one to be checked;
		// every entry with the same id is removed.
		for (int i = articleList_caogao.size() - 1; i >= 0; i--) {
			if (articleList_caogao.get(i).id == a.id) {
				articleList_caogao.remove(i);
			}
		}
	}

	public static void addArticle2List_caogao(Article a) {
		// Removing first keeps a single copy of the draft, which then moves to the front.
		addArticle2List(a);
		articleList_caogao.add(0, a);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendtopic_list);
		((TextView) findViewById(R.id.phone_act_head_title_text_id)).setText("发帖进度");
		findViewById(R.id.phone_act_head_imbtn_back_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.sendtopic_list_view);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Article a = shown.get(position);
				// Posts still sending and edits of an existing post (cid 555) are not reopened.
				if (a.topicBean.status != Article.STATE_SENDING && a.topicBean.cid != 555) {
					Intent i = new Intent(SendingActivity.this, WriteTopicActivity.class);
					i.putExtra("intent", WriteTopicActivity.INTENT_ARTICLE_EDIT);
					i.putExtra("id", a.id);
					startActivity(i);
				}
			}
		});
		reciver = new SendSizeBroadcastReciver(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				load();
			}
		});
		// Any send broadcast reloads the list, whatever its arg1; the receiver is registered from
		// onCreate until onDestroy.
		registerReceiver(reciver, new IntentFilter(SendService.ACTION_SENDSIZE));
	}

	@Override
	protected void onResume() {
		super.onResume();
		load();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(reciver);
		super.onDestroy();
	}

	void load() {
		ArticleAdo ado = new ArticleAdo(this);
		// Reassigns the static list, so drafts added earlier through addArticle2List_caogao are
		// replaced by what the database holds.
		articleList_caogao = ado.getByState(Article.STATE_DRAFT);
		shown.clear();
		shown.addAll(ado.getByState(Article.STATE_SENDING));
		shown.addAll(ado.getByState(Article.STATE_FAILED));
		shown.addAll(articleList_caogao);
		// Indexed by status, matching STATE_DRAFT 0, STATE_SENDING 1 and STATE_FAILED 2.
		String[] states = { "[草稿] ", "[发送中] ", "[发送失败] " };
		List<String> rows = new ArrayList<String>();
		for (Article a : shown) {
			String t = a.topicBean.title;
			// A blank title shows as the placeholder; for example, a failed post with no title
			// reads "[发送失败] (无标题)".
			rows.add(states[a.topicBean.status] + (TextUtils.isEmpty(t) ? "(无标题)" : t));
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
