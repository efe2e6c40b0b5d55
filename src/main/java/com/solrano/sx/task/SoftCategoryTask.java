package com.solrano.sx.task;

import java.util.List;

import android.app.Activity;
import android.content.Context;

import com.solrano.sjgslib.bean.TopicResourcesTypeBean;
import com.solrano.sjgslib.data.GoodResourceOperate;
import com.solrano.sjgslib.pagebean.ResTypeListPageBean;

/** The resource categories (软件分类) of softtype; null when the server fails. */
public class SoftCategoryTask extends BaseTask<List<TopicResourcesTypeBean>> {
	public interface SoftCategoryLoadListener {
		void onOver(List<TopicResourcesTypeBean> result);
	}

	public int softtype;
	public SoftCategoryLoadListener listener;

	public SoftCategoryTask(Activity activity) {
		super(activity);
	}

	public SoftCategoryTask setContext(Context context) {
		this.context = context;
		return this;
	}

	public SoftCategoryTask setSofttype(int softtype) {
		this.softtype = softtype;
		return this;
	}

	public SoftCategoryTask setListener(SoftCategoryLoadListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected List<TopicResourcesTypeBean> load() throws Exception {
		ResTypeListPageBean bean = new GoodResourceOperate(context).GetSoftCategory(softtype);
		return bean.errortype > 0 ? null : bean.list;
	}

	@Override
	protected void over(List<TopicResourcesTypeBean> result) {
		listener.onOver(result);
	}
}
