package com.solrano.sx.task;

import java.util.List;

import android.app.Activity;
import android.content.Context;

import com.solrano.sjgslib.bean.PhonePPBean;
import com.solrano.sjgslib.data.ForumOperate;
import com.solrano.sjgslib.pagebean.PhonePPListPageBean;

/** The hot phone brands (a mutable list); null when the server fails. */
public class HotBrandTask extends BaseTask<List<PhonePPBean>> {
	public interface HotBrandLoadListener {
		void onOver(List<PhonePPBean> result);
	}

	public HotBrandLoadListener listener;

	public HotBrandTask(Activity activity) {
		super(activity);
	}

	public HotBrandTask setContext(Context context) {
		this.context = context;
		return this;
	}

	public HotBrandTask setListener(HotBrandLoadListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected List<PhonePPBean> load() throws Exception {
		PhonePPListPageBean bean = new ForumOperate(context).GetHotBrand();
		return bean.errortype > 0 ? null : bean.list;
	}

	@Override
	protected void over(List<PhonePPBean> result) {
		listener.onOver(result);
	}
}
