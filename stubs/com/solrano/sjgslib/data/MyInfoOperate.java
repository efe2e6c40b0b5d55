// Stand-in for the maker's sjgslib (can't be had): a user's profile and lists.
package com.solrano.sjgslib.data;

import android.content.Context;

import com.solrano.sjgslib.pagebean.MyInfoPageBean;
import com.solrano.sjgslib.pagebean.TopicListPageBean;

public class MyInfoOperate {
	Context context;

	public MyInfoOperate(Context context) {
		this.context = context;
	}

	/** Profile of user (0 = the signed-in user). */
	public MyInfoPageBean GetMyInfo(int userid) {
		return Api.call(MyInfoPageBean.class, "/user/info", false, "uid", userid);
	}

	/** typeid 1: topics the user posted, 6: topics the user replied to, 8: the user's favourites. */
	public TopicListPageBean GetUserTopicList(int userid, int typeid, int page, int pagesize) {
		return Api.call(TopicListPageBean.class, "/user/topics", false, "uid", userid, "typeid", typeid, "page", page, "pagesize", pagesize);
	}
}
