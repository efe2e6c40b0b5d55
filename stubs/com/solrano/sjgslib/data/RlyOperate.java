// Stand-in for the maker's sjgslib (can't be had): replies of a topic: list, hidden quoted floors, writing, reward or best answer.
package com.solrano.sjgslib.data;

import java.util.Arrays;

import android.content.Context;

import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.sjgslib.pagebean.BasePageBean;
import com.solrano.sjgslib.pagebean.RlyFloorPageBean;
import com.solrano.sjgslib.pagebean.RlyPageBean;
import com.solrano.sjgslib.pagebean.WriteRlyPageBean;

public class RlyOperate {
	Context context;

	public RlyOperate(Context context) {
		this.context = context;
	}

	/** Replies of a topic; order 0 oldest first, 1 newest first. */
	public RlyPageBean GetRlyList(int topicid, int page, int pagesize, int order) {
		return Api.call(RlyPageBean.class, "/rly/list", false, "topicid", topicid, "page", page, "pagesize", pagesize, "order", order);
	}

	/** The floors hidden between the second and the last quoted floor; lastRid: rid of the last floor shown. */
	public RlyFloorPageBean GetMoreFloor(int topicid, int lastRid) {
		return Api.call(RlyFloorPageBean.class, "/rly/floor", false, "topicid", topicid, "rid", lastRid);
	}

	public WriteRlyPageBean WriteRly(int topicid, int refid, String message) {
		return WriteRly(topicid, refid, message, null);
	}

	/** Writes a reply; refid: the rid quoted (0 none); file: null or one attachment (its localurl is uploaded). */
	public WriteRlyPageBean WriteRly(int topicid, int refid, String message, TopicAttachmentBean file) {
		try {
			return Api.call(WriteRlyPageBean.class, "/rly/write", true, Api.join(Api.files(file == null ? null : Arrays.asList(file)),
					"topicid", topicid, "content", message, "quoteid", refid));
		} catch (Exception e) {
			return Api.fail(WriteRlyPageBean.class, e);
		}
	}

	/** The topic's author rewards a reply (opflag 1, score points) or marks it best answer (opflag 2, the bounty). */
	public BasePageBean SetBest(int topicid, int rlyid, int opflag, int score) {
		return Api.call(BasePageBean.class, "/rly/score", true, "topicid", topicid, "rid", rlyid, "opflag", opflag, "score", score);
	}
}
