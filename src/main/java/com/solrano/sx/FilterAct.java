/*
 * Lists the filters in MainActivity.itemList. When one is picked, the list is replaced by a
 * CommonUIFragment showing that filter's topics for the forum passed in the forumid extra. The
 * adapter reads itemList on every call, so it always shows whatever the list currently holds.
 */
package com.solrano.sx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.sx.bean.FilterItemInfo;
import com.solrano.sx.fragment.CommonUIFragment;

/** The filters of the main list (MainActivity.itemList) for forum `forumid`; a pick lists its topics. */
public class FilterAct extends BaseFragmentActivity {
	private int forumid;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sx_filter_act);
		backkeyExit = false;
		// Defaults to 0 when the starter passes no forumid.
		forumid = getIntent().getIntExtra("forumid", 0);
		initView();
		initEvent();
		setHeadtitle("筛选");
		list = (ListView) findViewById(R.id.sx_filter_list);
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return MainActivity.itemList.size();
			}

			@Override
			public Object getItem(int position) {
				return MainActivity.itemList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
				}
				FilterItemInfo item = MainActivity.itemList.get(position);
				// simple_list_item_1 is a single TextView, so the row itself is cast.
				TextView text = (TextView) view;
				text.setText(item.title);
				// item.icon is a drawable resource shown at the left; 0 shows none.
				text.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
				return view;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showTopics(position);
			}
		});
	}

	/** Lists the topics of the filter at position, with the arguments MainActivity gives its pages. */
	private void showTopics(int position) {
		FilterItemInfo item = MainActivity.itemList.get(position);
		Bundle args = new Bundle();
		args.putInt("forumid", forumid);
		args.putInt("category", item.category);
		args.putInt("typeid", item.keyid);
		// The first two filters pass only category and typeid. Later ones also pass keyid as
		// bibleanswer, so position 3 with keyid 9 gives typeid 9 and bibleanswer 9.
		if (position >= 2) {
			args.putInt("bibleanswer", item.keyid);
		}
		CommonUIFragment fragment = new CommonUIFragment();
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.sx_filter_topics, fragment).commit();
		// The list is hidden and the topics container is shown in its place, with the title
		// changed to the filter's name.
		list.setVisibility(View.GONE);
		findViewById(R.id.sx_filter_topics).setVisibility(View.VISIBLE);
		setHeadtitle(item.title);
	}
}
