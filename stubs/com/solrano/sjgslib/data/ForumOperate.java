// Stand-in for the maker's sjgslib (can't be had): forums, brands and the phone of a user agent.
package com.solrano.sjgslib.data;

import android.content.Context;

import com.solrano.sjgslib.pagebean.ForumListPageBean;
import com.solrano.sjgslib.pagebean.PhonePPListPageBean;
import com.solrano.sjgslib.pagebean.PhoneTypeByUaPageBean;

public class ForumOperate {
	Context context;

	public ForumOperate(Context context) {
		this.context = context;
	}

	/** Forums of brand ppid (0 or less = all), most topics first. */
	public ForumListPageBean GetForumList(int ppid, int typeid, int page, int pagesize) {
		return Api.call(ForumListPageBean.class, "/forum/list", false, "ppid", ppid, "page", page, "pagesize", pagesize);
	}

	/** Forums whose name or phone model holds keyword. */
	public ForumListPageBean SearchForum(String keyword, int page, int pagesize) {
		return Api.call(ForumListPageBean.class, "/forum/list", false, "keyword", keyword, "page", page, "pagesize", pagesize);
	}

	/** The brands, most forums first. */
	public PhonePPListPageBean GetHotBrand() {
		return Api.call(PhonePPListPageBean.class, "/forum/brands", false);
	}

	/** The forum of the phone model a user agent names (the default forum when none matches). */
	public PhoneTypeByUaPageBean GetPhoneTypeByUa(int userid, String ua) {
		return Api.call(PhoneTypeByUaPageBean.class, "/forum/phone", false, "ua", ua);
	}
}
