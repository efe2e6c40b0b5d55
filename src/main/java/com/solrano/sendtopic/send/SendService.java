/*
 * Sends queued posts one at a time on a single worker thread. Each start command schedules a pass
 * that drains queue. In each pass the article is saved as sending and posted through TopicOperate.
 * On success it is deleted; otherwise it is saved as failed. Count broadcasts go out around each
 * step, and a toast appears on the main thread.
 */
package com.solrano.sendtopic.send;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.solrano.sendtopic.bean.Article;
import com.solrano.sendtopic.db.ado.ArticleAdo;
import com.solrano.sendtopic.view.ToastUtil;
import com.solrano.sjgslib.data.TopicOperate;
import com.solrano.sjgslib.pagebean.BasePageBean;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 依次发出 queue 里的贴子，状态记在 ArticleAdo：发出的删除，失败的标为发送失败；
 * 每次变化广播还在发送的贴子数（arg1 0）；发出一篇时另广播一次 arg1 2（首页据此刷新列表）
 */
public class SendService extends Service {
	public static final String ACTION_SENDSIZE = "com.solrano.action.broad.sendsize.yy";
	/**
	 * A concurrent queue, because posts are added outside the worker thread and polled on it.
	 */
	public static Queue<Article> queue = new ConcurrentLinkedQueue<Article>();

	final ExecutorService worker = Executors.newSingleThreadExecutor();
	final Handler ui = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				sendQueue();
				// stopSelf with this startId stops the service only if no later start command has
				// arrived.
				stopSelf(startId);
			}
		});
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		worker.shutdown();
		super.onDestroy();
	}

	void sendQueue() {
		ArticleAdo ado = new ArticleAdo(this);
		Article a;
		while ((a = queue.poll()) != null) {
			a.setArticleState(Article.STATE_SENDING);
			// A new article gets its row id here, so the later update and delete can find it.
			ado.saveDraft(a);
			broadcast(ado, 0);
			final BasePageBean r = post(a);
			if (r.errortype == 0) {
				ado.delete(a.id);
				broadcast(ado, 2);
			} else {
				a.setArticleState(Article.STATE_FAILED);
				ado.updateDraft(a);
			}
			broadcast(ado, 0);
			final String title = a.topicBean.title;
			// Toasts need a looper thread, so the message is posted to the main looper; title is
			// copied because the loop reassigns a.
			ui.post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showToast(SendService.this, r.errortype == 0 ? "《" + title + "》发送成功" : "发送失败：" + r.msg);
				}
			});
		}
	}

	BasePageBean post(Article a) {
		TopicOperate op = new TopicOperate(this);
		Article.Topic t = a.topicBean;
		if (t.cid != 555) {
			return op.AddTopic(t.forumid, t.cid, t.title, lines(t.content), t.score, t.rlyscore, t.classid,
					lines(t.hideContent), lines(t.voteContent), t.cid == 107 ? a.adjunctList : null);
		}
		// 修改已有帖子：内容和附件
		BasePageBean r = op.EditTopicContent(t.id, lines(t.content));
		// The attachment call only follows a successful content edit with at least one attachment;
		// otherwise the edit's result is returned.
		return r.errortype == 0 && a.adjunctList.size() > 0 ? op.AddAttachments(t.id, a.adjunctList) : r;
	}

	/** 回车按 "///" 发送 */
	static String lines(String s) {
		// "a\nb" becomes "a///b"; null becomes "".
		return s == null ? "" : s.replaceAll("\n", "///");
	}

	void broadcast(ArticleAdo ado, int arg1) {
		sendBroadcast(new Intent(ACTION_SENDSIZE).putExtra("size", ado.count(Article.STATE_SENDING)).putExtra("arg1", arg1));
	}
}
