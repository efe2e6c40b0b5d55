/*
 * The starting intent picks the mode: type 1 lists matching forums directly in a ListView, and any
 * other type shows topic results in a TopicSearchFragment. search() checks the keyword, hides the
 * keyboard and routes it. A forum search runs once per tap in a CommonTask. A topic search creates
 * the fragment on the first tap; after that it rewrites the fragment's keyword argument and
 * reloads it.
 */
package com.solrano.sx;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solrano.sjgslib.data.ForumOperate;
import com.solrano.sjgslib.data.TopicOperate;
import com.solrano.sjgslib.pagebean.ForumListPageBean;
import com.solrano.sjgslib.pagebean.TopicListPageBean;
import com.solrano.sx.adapter.ForumAdapter;
import com.solrano.sx.fragment.BaseFragment;
import com.solrano.sx.task.CommonTask;
import com.solrano.sx.task.OnTaskListener;
import com.solrano.sx.task.TopicTask.TopicLoadListener;
import com.solrano.sx.util.Msg;
import com.solrano.sx.util.SystemUtil;

/**
 * Search. type 1: forums by phone model (a row switches to that forum); type 2: topics of forum
 * `forumid` (a row opens the topic). An empty keyword is refused.
 */
public class SearchAct extends BaseFragmentActivity {
	/**
	 * type defaults to 1 when the extra is missing; forumid defaults to 0 and is only used for
	 * topic searches.
	 */
	private int type, forumid;
	private EditText edit;
	private ListView forumList;
	private TopicSearchFragment topics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sx_search_act);
		backkeyExit = false;
		type = getIntent().getIntExtra("type", 1);
		forumid = getIntent().getIntExtra("forumid", 0);
		initView();
		initEvent();
		edit = (EditText) findViewById(R.id.sx_search_edit);
		forumList = (ListView) findViewById(R.id.sx_search_forum_list);
		// Each mode hides the other mode's container, so only one result view is visible.
		if (type == 1) {
			setHeadtitle("搜索机型");
			edit.setHint("请输入机型");
			findViewById(R.id.sx_search_topics).setVisibility(View.GONE);
		} else {
			setHeadtitle("搜索帖子");
			edit.setHint("请输入关键字");
			forumList.setVisibility(View.GONE);
		}
		findViewById(R.id.sx_search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}

	public void search() {
		String keyword = edit.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			Msg.show(context, "请输入搜索关键字");
			return;
		}
		SystemUtil.hideInputMethod(act);
		if (type == 1) {
			searchForum(keyword);
		} else if (topics == null) {
			Bundle args = new Bundle();
			args.putInt("forumid", forumid);
			args.putString("keyword", keyword);
			topics = new TopicSearchFragment();
			topics.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.sx_search_topics, topics).commit();
		} else {
			topics.getArguments().putString("keyword", keyword);
			topics.reset();
			topics.read(false);
		}
	}

	private void searchForum(final String keyword) {
		new CommonTask().setListener(new OnTaskListener() {
			ForumListPageBean result;

			@Override
			public void onTaskStart() {
				Msg.showdialog(act, "正在搜索...");
			}

			@Override
			public void onTaskDo() {
				// One request for up to 50 forums from page 1; forum results are not paged.
				result = new ForumOperate(context).SearchForum(keyword, 1, 50);
			}

			@Override
			public void onTaskOver(Object val) {
				Msg.hideDialog();
				// An errortype above zero means the request failed; the bean's message is shown
				// and the current list is left as it was.
				if (result.errortype > 0) {
					Msg.show(context, result.msg);
					return;
				}
				// An empty result still falls through to set an empty adapter, so earlier results
				// are cleared along with the notice.
				if (result.list.size() == 0) {
					Msg.show(context, "没有找到相关论坛");
				}
				// typeid 0 makes the rows show online and topic counts, and a tap on a row
				// switches to that forum.
				ForumAdapter adapter = new ForumAdapter(context, 0);
				adapter.setList(result.list);
				forumList.setAdapter(adapter);
			}
		}).execute();
	}

	/** Topics of the argument forumid whose title or text holds the argument keyword. */
	public static class TopicSearchFragment extends BaseFragment {
		@Override
		protected void loadPage(final int page, final TopicLoadListener listener) {
			// The keyword is read on every page load rather than once, so SearchAct's later
			// argument changes reach the following pages.
			final String keyword = getArguments().getString("keyword");
			new CommonTask().setListener(new OnTaskListener() {
				TopicListPageBean result;

				@Override
				public void onTaskStart() {
				}

				@Override
				public void onTaskDo() {
					result = new TopicOperate(act).SearchTopic(forumid(), keyword, page, PAGESIZE);
				}

				@Override
				public void onTaskOver(Object val) {
					listener.onOver(result);
				}
			}).execute();
		}
	}
}
