package com.solrano.sx.task;

import android.app.Activity;
import android.content.Context;

import com.solrano.sjgslib.data.RlyOperate;
import com.solrano.sjgslib.pagebean.BasePageBean;

/** Rewards a reply with points (opflag 1, 打赏) or marks it the best answer (opflag 2, 最佳). */
public class SetBaseTask extends BaseTask<BasePageBean> {
	public interface SetBaseListener {
		void onOver(BasePageBean result);
	}

	public int topicid, rlyid, opflag, score;
	public SetBaseListener listener;

	public SetBaseTask(Activity activity) {
		super(activity);
	}

	public SetBaseTask setContext(Context context) {
		this.context = context;
		return this;
	}

	public SetBaseTask setParams(int topicid, int rlyid, int opflag, int score) {
		this.topicid = topicid;
		this.rlyid = rlyid;
		this.opflag = opflag;
		this.score = score;
		return this;
	}

	public SetBaseTask setListener(SetBaseListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected BasePageBean load() throws Exception {
		return new RlyOperate(context).SetBest(topicid, rlyid, opflag, score);
	}

	@Override
	protected void over(BasePageBean result) {
		listener.onOver(result);
	}
}
