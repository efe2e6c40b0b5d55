// Stand-in for the maker's sjgslib (can't be had): notice counts and reply notices of the signed-in user.
package com.solrano.sjgslib.data;

import android.content.Context;

import com.solrano.sjgslib.pagebean.NoticecenterPageBean;
import com.solrano.sjgslib.pagebean.RlyListPageBean;

public class NoticeCenterOperate {
	Context context;

	public NoticeCenterOperate(Context context) {
		this.context = context;
	}

	/** Unread reply notices (rlycount) and messages (msgcount). */
	public NoticecenterPageBean GetNoteicInfo() {
		return Api.call(NoticecenterPageBean.class, "/notice/count", false);
	}

	/** Reply notices, newest first; the ones returned are marked read. */
	public RlyListPageBean GetRlyNoteicList(int page, int pagesize, int unread) {
		return Api.call(RlyListPageBean.class, "/notice/rly", true, "page", page, "pagesize", pagesize);
	}
}
