/*
 * Makes sure a forum is set before the first read, and the host must implement SJFragmentListiner.
 * A stored forumid is used directly. Otherwise the phone forum saved by SetUp is reported through
 * setPhoneParams, unless it equals HomeAct.DefaultForumId. Failing that, PhoneInfoTask looks the
 * forum up, then saves and reports it. read runs in every case, even when the lookup finds no
 * phone.
 */
package com.solrano.sx.fragment;

import com.solrano.common.user.UserBean;
import com.solrano.sjgslib.pagebean.PhoneTypeByUaPageBean;
import com.solrano.sx.HomeAct;
import com.solrano.sx.bean.UaForumInfo;
import com.solrano.sx.task.PhoneInfoTask;
import com.solrano.sx.task.PhoneInfoTask.PhoneInfoListener;
import com.solrano.sx.util.SetUp;
import com.solrano.sx.util.SystemUtil;

/**
 * The "全部" page: every topic of the current forum. With no forum stored it takes the phone's forum
 * (kept by SetUp, else looked up from the user id and user agent) and reports it to the activity.
 */
public class LaunchUIFragment extends BaseFragment {

	@Override
	protected void load() {
		if (forumid() > 0) {
			read(false);
			return;
		}
		UaForumInfo info = SetUp.getUaForumid(act);
		if (info != null && info.forumid != HomeAct.DefaultForumId) {
			((SJFragmentListiner) act).setPhoneParams(info);
			read(false);
			return;
		}
		PhoneInfoTask task = new PhoneInfoTask(act);
		task.setContext(act).setParams(UserBean.userid, SystemUtil.getUserAgent(act));
		task.setListener(new PhoneInfoListener() {
			@Override
			public void onOver(PhoneTypeByUaPageBean result) {
				if (result.phone != null) {
					UaForumInfo found = new UaForumInfo(result.phone);
					SetUp.setUaForumid(act, found);
					((SJFragmentListiner) act).setPhoneParams(found);
				}
				read(false);
			}
		}).exec();
	}
}
