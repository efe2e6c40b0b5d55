package com.solrano.sx.fragment;

import com.solrano.sendtopic.listerner.FragmentListiner;
import com.solrano.sx.bean.UaForumInfo;

/** What a topic-list page reports to its activity: the editor callbacks plus the forum it resolved. */
public interface SJFragmentListiner extends FragmentListiner {
	public void setPhoneParams(UaForumInfo info);
}
