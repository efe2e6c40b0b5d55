/*
 * Pages like BaseFragment, but every request also carries category, typeid and bibleanswer from
 * the arguments; a missing key reads as 0.
 */
package com.solrano.sx.fragment;

import android.os.Bundle;

import com.solrano.sx.task.TopicTask;

/** A filter page (新帖, 宝典, 问答): the forum's topics narrowed by the arguments category, typeid, bibleanswer. */
public class CommonUIFragment extends BaseFragment {

	@Override
	protected void filter(TopicTask task) {
		Bundle args = getArguments();
		task.setCategory(args.getInt("category")).setTypeid(args.getInt("typeid"))
				.setBibleanswer(args.getInt("bibleanswer"));
	}
}
