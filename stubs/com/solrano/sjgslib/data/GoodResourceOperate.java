// Stand-in for the maker's sjgslib (can't be had): resource topics and resource categories.
package com.solrano.sjgslib.data;

import android.content.Context;

import com.solrano.sjgslib.pagebean.ResTypeListPageBean;
import com.solrano.sjgslib.pagebean.TopicListPageBean;

public class GoodResourceOperate {
	Context context;

	public GoodResourceOperate(Context context) {
		this.context = context;
	}

	/** Resource topics (cid 101..107) of every forum, most downloaded first. */
	public TopicListPageBean GetGoodResourceList(int page, int pagesize) {
		return Api.call(TopicListPageBean.class, "/res/list", false, "page", page, "pagesize", pagesize);
	}

	/** Resource categories of softtype (0 = all types). */
	public ResTypeListPageBean GetSoftCategory(int softtype) {
		return Api.call(ResTypeListPageBean.class, "/res/types", false, "softtype", softtype);
	}
}
