/*
 * Drives the browsing screens end to end against the forum server. It covers paged lists, pull to
 * refresh, a failed page retried on the next scroll, forum switching through tabs, lists and
 * search, the filter and resource screens, and the visit history. Helpers start activities, find
 * rows by visible text, check the next started intent, and fake a scroll stop by laying out the
 * list and calling its scroll listener. switchesTo checks the three effects of a switch and resets
 * the flag, since statics persist between tests.
 */
package com.solrano.sx;

import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.*;
import android.view.View;
import android.widget.*;

import com.handmark.pulltorefresh.library.*;
import com.solrano.common.utils.UPreference;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sendtopic.WriteTopicActivity;
import com.solrano.sjgslib.cache.ForumAdo;
import com.solrano.stubserver.ForumData;
import com.solrano.sx.bean.UaForumInfo;
import com.solrano.sx.fragment.BaseFragment;
import com.solrano.sx.util.*;

/** Topic lists, switching forums, search, filter, good resources. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppTest {
	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static void waitText(final View v, final String s) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screenText(v).contains(s);
			}
		});
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		// setup() runs create, start and resume, so the screen has begun its first load when this
		// returns.
		return buildActivity(c, i).setup().get();
	}

	static Intent opened(Activity a, Class<?> c) {
		// getNextStartedActivity consumes the intent, so each call checks the next one; when
		// nothing was started, the result is null and getComponent fails.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	static ListView list(Object root, int id) {
		View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
		// A pull-to-refresh list wraps the real ListView, which getRefreshableView returns.
		return v instanceof ListView ? (ListView) v : ((PullToRefreshListView) v).getRefreshableView();
	}

	static View row(ListView l, String text) {
		for (int i = 0; i < l.getChildCount(); i++) {
			if (screenText(l.getChildAt(i)).contains(text)) {
				return l.getChildAt(i);
			}
		}
		throw new AssertionError(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static View page(int i) {
		return MainActivity.fragmentList.get(i).getView();
	}

	/** The list stops scrolling with its last row shown. */
	static void scrollToEnd(ListView l) {
		// Selects the second-to-last entry of getCount(), a count that includes header and footer
		// views.
		l.setSelection(l.getCount() - 2);
		// 1 << 30 is MeasureSpec.EXACTLY. Measuring and laying out at the current size attaches
		// the rows for the new selection. Then the scroll listener is read by reflection and given
		// state 0, SCROLL_STATE_IDLE, as if a fling had stopped.
		l.measure(View.MeasureSpec.makeMeasureSpec(l.getWidth(), 1 << 30), View.MeasureSpec.makeMeasureSpec(l.getHeight(), 1 << 30));
		l.layout(l.getLeft(), l.getTop(), l.getRight(), l.getBottom());
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(l, "mOnScrollListener")).onScrollStateChanged(l, 0);
	}

	static Callable<Boolean> rows(final BaseFragment f, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The wait also requires isreading to be false, so it ends only after loading has
				// finished, not merely when the rows arrive.
				return f.adapter != null && f.adapter.getCount() == n && !f.isreading;
			}
		};
	}

	static Callable<Boolean> rows(final ListView l, final int n) {
		// Counts adapter rows only, without header and footer views such as a load-more footer.
		return () -> l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == n;
	}

	/** A later page fails while the server is down; the next scroll to the end loads it. */
	void failedPageLoadsAtNextScroll(ListView l, int first, int all) throws Exception {
		waitFor(rows(l, first));
		ForumData d = server.data;
		// With data null the next page fails; waiting for any toast confirms the failure was shown
		// before the data comes back.
		server.data = null;
		// Reset first, so a toast from earlier in the test cannot end the wait.
		ShadowToast.reset();
		scrollToEnd(l);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		server.data = d;
		// The second scroll requests the same page again; reaching all rows shows that no page was
		// skipped.
		scrollToEnd(l);
		waitFor(rows(l, all));
	}

	static void switchesTo(Activity a, int forumid) {
		assertEquals(forumid, opened(a, DefaultAct.class).getIntExtra("forumid", 0));
		assertEquals(forumid, BaseApplication.bundles.getInt("forumid"));
		assertTrue(BaseApplication.isChangeForum);
		// Reset, so a later step of the same test sees a fresh switch.
		BaseApplication.isChangeForum = false;
	}

	@Test
	public void allPage() throws Exception {
		// No forum id is stored before this start, yet the page loads forum 9021, as asserted
		// below.
		buildActivity(MainActivity.class).setup();
		BaseFragment f = MainActivity.fragmentList.get(0);
		ListView l = list(page(0), R.id.sx_fragment_list_id);
		waitFor(rows(f, 10));
		assertEquals(9021, BaseApplication.currentForumId);
		scrollToEnd(l);
		// The second page adds 9 rows, 19 in all, fewer than a full page of 10.
		waitFor(rows(f, 19));
		scrollToEnd(l); // page 2 = ceil(19 / 10): no page 3
		assertEquals(2, f.pageindex);
		// The refresh listener is read by reflection and called directly, as a pull gesture would
		// call it.
		Object p = page(0).findViewById(R.id.sx_fragment_list_id);
		((PullToRefreshBase.OnRefreshListener) ReflectionHelpers.getField(p, "mOnRefreshListener")).onRefresh((PullToRefreshListView) p);
		waitFor(rows(f, 10));
		// A refresh reloads page 1 alone, 10 rows, and leaves isover false so later pages can load
		// again.
		assertFalse(f.isover);
	}

	@Test
	public void tabsForumChangeHeadButtons() throws Exception {
		UPreference.putInt(app(), "forumid", 9021);
		ActivityController<MainActivity> c = buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		// Clicks the view with id 3 and waits until page(3) shows that forum's topics.
		click(a, 3);
		waitText(page(3), "发烫");
		// Sets the same statics a forum switch leaves behind; pausing and resuming MainActivity
		// makes it apply the switch.
		BaseApplication.bundles = new Intent().putExtra("forumid", 2101).putExtra("title", "小米6").getExtras();
		BaseApplication.isChangeForum = true;
		c.pause().resume();
		waitText(page(3), "暂无帖子");
		// The switch button now shows the title taken from the bundle.
		assertEquals("小米6\n", screenText(a.findViewById(R.id.phone_ace_layou_stwitch_id)));
		click(a, 0);
		waitText(page(0), "续航");
		click(a, R.id.ace_head_btn_filter_id);
		assertEquals(2101, opened(a, FilterAct.class).getIntExtra("forumid", 0));
		click(a, R.id.phone_ace_layou_stwitch_id);
		opened(a, ForumListSpecialAct.class);
		click(a, R.id.id_td_search);
		assertEquals(2, opened(a, SearchAct.class).getIntExtra("type", 0));
		// A signed-in user is set before the release button, which then opens the editor with the
		// current forum.
		LoginHelper.login(a, 1, "x", "n", "");
		click(a, R.id.include_bottom_btn_release);
		assertEquals(2101, opened(a, WriteTopicActivity.class).getIntExtra("forumid", 0));
		// After a broadcast with size 2 and an idle main looper, the post progress layout must be
		// visible.
		a.sendBroadcast(new Intent("com.solrano.action.broad.sendsize.yy").putExtra("size", 2));
		shadowOf(a.getMainLooper()).idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.phone_ace_layou_post_pr_layout).getVisibility());
	}

	@Test
	public void homeActRowsAndImages() throws Exception {
		LoginHelper.login(app(), 2, "x", "n", "");
		ShadowBuild.setModel("MI 6");
		HomeAct a = start(HomeAct.class, null);
		ListView l = list(a, R.id.phone_ace_list_main_home_id);
		waitText(l, "续航");
		assertFalse(a.isFinishing());
		// A non-null tag on the row image shows that CIM was asked for its url, since displayImage
		// sets the tag.
		assertNotNull(row(l, "续航").findViewById(R.id.topic_adapter_img).getTag());
		// The flag is reset because statics persist between tests; the double click must start
		// only one DetailAct.
		BaseApplication.IsClickTopicItem = false;
		row(l, "续航").performClick();
		row(l, "续航").performClick();
		assertEquals(108, opened(a, DetailAct.class).getIntExtra("topicid", 0));
		assertNull(shadowOf(a).getNextStartedActivity());
		// In no-image mode a fresh HomeAct must not ask CIM for images, so the tag stays null.
		SystemConfig.putBoolean(app(), SystemConfig.NO_IMG_MODE, true);
		l = list(start(HomeAct.class, null), R.id.phone_ace_list_main_home_id);
		waitText(l, "续航");
		assertNull(row(l, "续航").findViewById(R.id.topic_adapter_img).getTag());
	}

	@Test
	public void failedLaterPageOfTopicsOrForumsLoadsAtNextScroll() throws Exception {
		for (int i = 0; i < 20; i++) { // 三星 (ppid 10, also the brand with no stored phone) gets 23 forums
			server.data.forum(3000 + i, "三星 测试机" + i, 10, null, 1);
		}
		UPreference.putInt(app(), "forumid", 9021);
		// Each list is checked with its first-page size and its total: 10 then 19 topics, 20 then
		// 23 forums under ppid 10, and 21 then 24 in the special list.
		failedPageLoadsAtNextScroll(list(start(HomeAct.class, null), R.id.phone_ace_list_main_home_id), 10, 19);
		failedPageLoadsAtNextScroll(list(start(ForumListAct.class, new Intent().putExtra("ppid", 10)),
				R.id.phone_ace_list_b2_public_id), 20, 23);
		failedPageLoadsAtNextScroll(list(start(ForumListSpecialAct.class, null), R.id.phone_ace_list_b2_public_id), 21, 24);
	}

	@Test
	public void errorBlockRetries() throws Exception {
		ForumData d = server.data;
		// With no data the first load fails and the error block appears on page 0.
		server.data = null;
		UPreference.putInt(app(), "forumid", 9021);
		buildActivity(MainActivity.class).setup();
		View err = page(0).findViewById(R.id.show_error_status_layout);
		waitText(err, "网络错误");
		server.data = d;
		// Tapping the error block retries; on success the block is hidden.
		err.performClick();
		waitText(page(0), "发烫");
		assertEquals(View.GONE, err.getVisibility());
	}

	@Test
	public void filter() throws Exception {
		UPreference.putInt(app(), "forumid", 9021);
		MainActivity m = start(MainActivity.class, null);
		click(m, R.id.ace_head_btn_filter_id);
		FilterAct a = start(FilterAct.class, opened(m, FilterAct.class));
		ListView l = list(a, R.id.sx_filter_list);
		// The filter list has exactly four visible rows, in this order.
		assertEquals("全部\n新帖\n宝典\n问答\n", screenText(l));
		assertNotNull(((TextView) row(l, "宝典")).getCompoundDrawables()[0]);
		// performItemClick at position 2 picks that row; its topics then load into
		// sx_filter_topics.
		l.performItemClick(row(l, "宝典"), 2, 2);
		waitText(a.findViewById(R.id.sx_filter_topics), "刷机");
	}

	@Test
	public void goodResourcesAndSoftCategory() throws Exception {
		View g = start(GoodRESAct.class, null).findViewById(R.id.sx_good_res_list);
		waitText(g, "S8");
		// (?s) lets the dot span lines, so the pattern checks the order of three texts across
		// rows.
		assertTrue(screenText(g).matches("(?s)经典.*文件管理器.*S8.*"));
		SoftCategoryAct a = start(SoftCategoryAct.class, new Intent().putExtra("softtype", 101));
		ListView l = list(a, R.id.phone_ace_list_b2_public_id);
		waitText(l, "影音");
		assertEquals("全部\n全部分类\n工具\n系统工具\n影音\n影音播放\n", screenText(l));
		row(l, "工具").performClick();
		assertTrue(a.isFinishing());
		// Picking a category finishes the screen with classid 1 as its result.
		assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("classid", 0));
	}

	@Test
	public void switchForumAndVisitHistory() throws Exception {
		UaForumInfo info = new UaForumInfo();
		info.forumname = "安卓论坛"; // the phone that falls back to 安卓论坛 (综合论坛, ppid 101)
		info.pid = 101;
		SetUp.setUaForumid(app(), info);
		ForumListSpecialAct a = start(ForumListSpecialAct.class, null);
		ListView l = list(a, R.id.phone_ace_list_b2_public_id);
		waitText(l, "玩机交流");
		// The lookahead (?!.*安卓论坛) rejects any second occurrence, so the stored forum appears
		// exactly once and before 玩机交流.
		assertTrue(screenText(l).matches("(?s)安卓论坛(?!.*安卓论坛).*玩机交流.*"));
		row(l, "玩机交流").performClick();
		switchesTo(a, 9022);
		ChoosePhoneAct c = start(ChoosePhoneAct.class, null);
		l = list(c, R.id.phone_ace_list_switch_type_id);
		waitText(l, "华为");
		// The first four rows are fixed in this order ahead of the brand rows.
		assertTrue(screenText(l).startsWith("最近访问\n高手论坛50强\n综合论坛\n三星\n"));
		row(l, "三星").performClick();
		ForumListAct f = start(ForumListAct.class, opened(c, ForumListAct.class));
		ListView fl = list(f, R.id.phone_ace_list_b2_public_id);
		waitText(fl, "A5");
		row(fl, "A5").performClick();
		switchesTo(f, 2003);
		// l is still the ChoosePhoneAct list; its history row now opens a list of both forums
		// switched to, the later one first.
		row(l, "最近访问").performClick();
		ForumListAct h = start(ForumListAct.class, opened(c, ForumListAct.class));
		waitText(list(h, R.id.phone_ace_list_b2_public_id), "玩机交流");
		assertTrue(screenText(h.getWindow().getDecorView()).matches("(?s).*A5.*玩机交流.*"));
		click(h, R.id.clear_history_layout);
		// Clearing asks for confirmation; the positive button of the latest dialog confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.ace_white_dialog_positive_btn).performClick();
		assertTrue(screenText(h.getWindow().getDecorView()).contains("暂无访问"));
		// The record is also gone from storage: ForumAdo reports a total of 0 for page 1 of 20.
		assertEquals(0, new ForumAdo(h).getVisitRecord(1, 20).total);
	}

	@Test
	public void emptyVisitHistory() throws Exception {
		// typeid 2 opens the history list directly; with no visits it shows the empty text and
		// hides the clear button.
		ForumListAct h = start(ForumListAct.class, new Intent().putExtra("typeid", 2));
		waitText(h.findViewById(R.id.show_error_status_layout), "暂无访问");
		assertEquals(View.GONE, h.findViewById(R.id.clear_history_layout).getVisibility());
	}

	@Test
	public void search() throws Exception {
		// type 1 searches forums; type 2 below searches topics within forum 9021.
		SearchAct s = start(SearchAct.class, new Intent().putExtra("type", 1));
		click(s, R.id.sx_search_btn);
		// An empty keyword is refused with a toast.
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		((EditText) s.findViewById(R.id.sx_search_edit)).setText("mi 6");
		click(s, R.id.sx_search_btn);
		ListView l = list(s, R.id.sx_search_forum_list);
		waitText(l, "小米6");
		row(l, "小米6").performClick();
		switchesTo(s, 2101);
		s = start(SearchAct.class, new Intent().putExtra("type", 2).putExtra("forumid", 9021));
		((EditText) s.findViewById(R.id.sx_search_edit)).setText("刷机");
		click(s, R.id.sx_search_btn);
		waitText(s.findViewById(R.id.sx_search_topics), "刷机");
		// Reset because the flag keeps its value from the earlier click.
		BaseApplication.IsClickTopicItem = false;
		row(list(s, R.id.sx_fragment_list_id), "刷机").performClick();
		assertEquals(100, opened(s, DetailAct.class).getIntExtra("topicid", 0));
	}
}
