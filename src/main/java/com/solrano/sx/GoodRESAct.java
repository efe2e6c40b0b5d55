/*
 * Shows a paged list of good-resource topics inside this activity's layout. onCreate builds the
 * screen and adds one GoodResFragment to the list container. The fragment's loadPage fetches one
 * page through GoodResourceOperate in a CommonTask and hands the page bean to the listener that
 * BaseFragment supplies.
 */
package com.solrano.sx;

import android.os.Bundle;

import com.solrano.sjgslib.data.GoodResourceOperate;
import com.solrano.sjgslib.pagebean.TopicListPageBean;
import com.solrano.sx.fragment.BaseFragment;
import com.solrano.sx.task.CommonTask;
import com.solrano.sx.task.OnTaskListener;
import com.solrano.sx.task.TopicTask.TopicLoadListener;

/** The "好资源" tab: resource topics of every forum, most downloaded first, paged. */
public class GoodRESAct extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sx_good_res_act);
		initView();
		setHeadtitle("好资源");
		// Only a fresh start adds the fragment; after recreation the fragment manager restores the
		// existing one, and adding again would stack a second list in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.sx_good_res_list, new GoodResFragment()).commit();
		}
	}

	public static class GoodResFragment extends BaseFragment {
		@Override
		protected void loadPage(final int page, final TopicLoadListener listener) {
			new CommonTask().setListener(new OnTaskListener() {
				TopicListPageBean result;

				@Override
				public void onTaskStart() {
				}

				@Override
				public void onTaskDo() {
					// The result field carries the page from onTaskDo to onTaskOver, where it goes
					// to the listener unchanged.
					result = new GoodResourceOperate(act).GetGoodResourceList(page, PAGESIZE);
				}

				@Override
				public void onTaskOver(Object val) {
					listener.onOver(result);
				}
			}).execute();
		}
	}
}
