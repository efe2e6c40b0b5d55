package com.solrano.sx.task;

import android.app.Activity;
import android.content.Context;

import com.solrano.sjgslib.cache.ForumAdo;
import com.solrano.sjgslib.data.ForumOperate;
import com.solrano.sjgslib.pagebean.ForumListPageBean;

/** One page of the forums of brand ppid; type 2 is the local visit history (ForumAdo). */
public class ForumListTask extends BaseTask<ForumListPageBean> {
	public interface ForumListListener {
		void onOver(ForumListPageBean result);
	}

	public static final int PAGESIZE = 20;
	public int type, ppid, page = 1;
	public ForumListListener listener;

	public ForumListTask(Activity activity) {
		super(activity);
	}

	public ForumListTask setContext(Context context) {
		this.context = context;
		return this;
	}

	public ForumListTask setType(int type) {
		this.type = type;
		return this;
	}

	public ForumListTask setPpid(int ppid) {
		this.ppid = ppid;
		return this;
	}

	public ForumListTask setPage(int page) {
		this.page = page;
		return this;
	}

	public ForumListTask setListener(ForumListListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected ForumListPageBean load() throws Exception {
		if (type == 2) {
			return new ForumAdo(context).getVisitRecord(page, PAGESIZE);
		}
		return new ForumOperate(context).GetForumList(ppid, type, page, PAGESIZE);
	}

	@Override
	protected void over(ForumListPageBean result) {
		listener.onOver(result);
	}
}
