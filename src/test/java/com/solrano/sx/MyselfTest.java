/*
 * Exercises MyselfAct, the personal center, signed in as user 1 before each test, together with
 * the lists, history, notices and sign-in detail screens it opens. The shared fields c and a
 * always hold the latest center; c lets a test pause and resume it to reload the counts. Tests
 * chain activities by taking the intent the center started and running it in a real activity
 * through start, then feed results back with receiveResult. The tall-screen qualifier keeps a
 * whole page of rows laid out, so screenText can see them.
 */
package com.solrano.sx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sjgslib.bean.RlyBean;
import com.solrano.sjgslib.bean.RlyPushBean;
import com.solrano.sjgslib.data.RlyOperate;
import com.solrano.sjgslib.data.TopicOperate;
import com.solrano.sx.db.RlyPushBeanAdo;

/** The personal center as user 1 (5 unread notices, 2 messages); tall screen: a page shows at once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyselfTest extends AppTest {
	ActivityController<MyselfAct> c;
	MyselfAct a;

	@Before
	public void signIn() {
		LoginHelper.login(RuntimeEnvironment.getApplication(), 1, "T", "版主阿明", "");
		// A null intent carries no userid, so the user's own center opens.
		open(null);
	}

	void open(Intent i) {
		c = Robolectric.buildActivity(MyselfAct.class, i).setup();
		a = c.get();
	}

	static <T extends Activity> T start(Class<T> k, Intent i) {
		return Robolectric.buildActivity(k, i).setup().get();
	}

	static String screen(Activity x) {
		return screenText(x.getWindow().getDecorView());
	}

	int icons(int id) {
		CharSequence t = ((TextView) a.findViewById(id)).getText();
		// Counts the image spans (the icons) in a label; plain text counts 0.
		return t instanceof Spanned ? ((Spanned) t).getSpans(0, t.length(), ImageSpan.class).length : 0;
	}

	/** Pulls the list down from its top and lets go. */
	static void pull(View p) {
		// Each y becomes one touch at x 100: 10 is a press (action 0), 50, 60 and 1000 are moves
		// (action 2), and -1 is a release (action 1) at y 1.
		for (int y : new int[] { 10, 50, 60, 1000, -1 }) {
			p.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 10 ? 0 : y < 0 ? 1 : 2, 100, Math.abs(y), 0));
		}
	}

	Intent click(int id) {
		a.findViewById(id).performClick();
		// Null when the click started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void ownCenterShowsUserAndCounts() throws Exception {
		ImageView pic = (ImageView) a.findViewById(R.id.phone_ace_pic_id);
		// The avatar counts as loaded once its bitmap is 16 pixels wide.
		waitFor(() -> icons(R.id.phone_ace_jiang_id) == 2 && icons(R.id.phone_ace_shenfen_id) == 2 && screen(a).contains("消息\n2")
				&& ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 16);
		// (?s) lets .* cross line breaks, so both the user header and the notice count are matched
		// in one pattern.
		assertTrue(screen(a).matches("(?s)版主阿明\n1\n积分：\n500\n  段位：\n中级会员\n.*回贴通知\n5\n.*"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.id_send_topic_relynum).getVisibility());
	}

	@Test
	public void otherUsersSpaceHidesOwnStats() throws Exception {
		open(new Intent().putExtra("userid", 3).putExtra("nick", "路人小陈").putExtra("avatar", ""));
		ImageView pic = (ImageView) a.findViewById(R.id.phone_ace_pic_id);
		waitFor(() -> screen(a).startsWith("路人小陈\n3\n积分：\n  段位：\n签到") // no memo: the avatar still loads
				&& ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 16);
		// On another user's space, clicking the avatar opens nothing.
		assertNull(click(R.id.phone_ace_pic_id));
		assertEquals("路人小陈", click(R.id.phone_ace_layout_my_xiaoxi_id).getStringExtra("nick"));
		assertTrue(click(R.id.phone_ace_layout_my_kongjian_id).getDataString().endsWith("friuserid=3"));
	}

	@Test
	public void signInShowsDetailsThenRefuses() throws Exception {
		a.findViewById(R.id.solrano_ace_btn_one_key_registration).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("签到成功，获得5积分"));
		ShadowDialog.getLatestDialog().findViewById(R.id.ace_white_dialog_positive_btn).performClick();
		assertTrue(screen(start(SignDetailAct.class, shadowOf(a).getNextStartedActivity())).contains("连续签到\n1天"));
		a.findViewById(R.id.solrano_ace_btn_one_key_registration).performClick();
		waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void listIndexMapsToTypeid() throws Exception {
		new TopicOperate(a).AddFavorite(105, "");
		int[] rows = { R.id.phone_ace_layout_my_fatie_id, R.id.phone_ace_layout_my_huitie_id, R.id.phone_ace_layout_my_shoucang_id };
		String[] want = { "我的发帖\n内部资源分享", "我的回帖\n手机发烫怎么办？", "我的收藏\nS8 上手评测视频" };
		for (int k = 0; k < 3; k++) {
			MyListAct l = start(MyListAct.class, click(rows[k]));
			// A copy of the row's expected text, because the lambda cannot capture the changing
			// array index.
			String w = want[k];
			waitFor(() -> screen(l).contains(w));
		}
	}

	@Test
	public void listEmptyPagingRefreshAndError() throws Exception {
		ActivityController<MyListAct> lc = Robolectric.buildActivity(MyListAct.class, click(R.id.phone_ace_layout_my_shoucang_id)).setup();
		MyListAct l = lc.get();
		waitFor(() -> screen(l).contains("你还没有收藏"));
		// Adds favorites 110 to 121, twelve in all; the pause and resume reloads the list.
		for (int t = 110; t <= 121; t++) {
			new TopicOperate(a).AddFavorite(t, "");
		}
		lc.pause().resume();
		waitFor(() -> screen(l).contains("新人报到 #3\n") && !screen(l).contains("你还没有"));
		PullToRefreshListView p = (PullToRefreshListView) l.findViewById(R.id.phone_mine_collect_list_id);
		// An idle scroll state loads the next page, which brings in entry #1.
		p.onScrollStateChanged(p.getRefreshableView(), 0);
		waitFor(() -> screen(l).contains("新人报到 #1\n"));
		new TopicOperate(a).AddFavorite(100, "");
		// Pulling reloads only the first page, so the newly added topic 100 shows and #1 drops
		// out.
		pull(p);
		waitFor(() -> screen(l).contains("\n小米6刷机教程（图文）\n") && !screen(l).contains("#1\n"));
		// The /x suffix makes requests fail, so the list shows a network error until the address
		// is restored.
		System.setProperty("solrano.server", server.getAddress() + "/x");
		lc.pause().resume();
		waitFor(() -> screen(l).contains("网络错误"));
		System.setProperty("solrano.server", server.getAddress());
		lc.pause().resume();
		waitFor(() -> screen(l).contains("\n小米6刷机教程（图文）\n") && !screen(l).contains("网络错误"));
	}

	@Test
	public void historyNewestFirst() throws Exception {
		MyHistoryAct h = start(MyHistoryAct.class, click(R.id.phone_ace_layout_my_history_id));
		waitFor(() -> screen(h).contains("没有浏览记录数据"));
		for (int t = 100; t <= 101; t++) {
			// Opening topics 100 and then 101 records them, and the history shows 101 first.
			DetailAct d = start(DetailAct.class, new Intent().putExtra("topicid", t));
			waitFor(() -> d.detail != null && !d.detail.isRefreshingReply);
		}
		MyHistoryAct h2 = start(MyHistoryAct.class, null);
		waitFor(() -> screen(h2).matches("(?s).*浏览历史\n你下一台手机选哪个品牌？\n.*\n小米6刷机教程.*"));
	}

	RelyMsgListActivity notices() throws Exception {
		RelyMsgListActivity r = start(RelyMsgListActivity.class, click(R.id.phone_ace_layout_my_rely_msg));
		// User 1 has five unread notices.
		waitFor(() -> r.topicList.size() == 5);
		return r;
	}

	@Test
	public void noticesReversedPullReadsStored() throws Exception {
		RelyMsgListActivity r = notices();
		RlyPushBean old = new RlyPushBean();
		old.replyid = 4000;
		// A notice stored locally with reply id 4000 is read back in by the pull.
		new RlyPushBeanAdo(r).insertList(Arrays.asList(old));
		pull(r.findViewById(R.id.good_resources_his_list_id));
		waitFor(() -> r.topicList.size() == 6);
		String ids = "";
		for (RlyPushBean b : r.topicList) {
			ids += b.replyid + " ";
		}
		// The stored notice comes first, followed by the five notices from the server.
		assertEquals("4000 5000 5001 5003 5004 5005 ", ids);
	}

	static void isTopic100(Intent d) {
		assertEquals(DetailAct.class.getName() + 100, d.getComponent().getClassName() + d.getIntExtra("topicid", 0));
	}

	@Test
	public void noticeOpensTopicOrReplies() throws Exception {
		RelyMsgListActivity r = notices();
		for (int item = 0; item < 2; item++) {
			// Clicking row 0 opens a choice dialog; idling lets it show before the item is
			// clicked, once for each of the two choices.
			r.adapter.getView(0, null, null).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		}
		// One choice starts SendRefReplyAct for a result; its intent is kept to write the reply,
		// and a started intent is skipped before the topic 100 intent is checked.
		Intent i = shadowOf(r).getNextStartedActivityForResult().intent;
		shadowOf(r).getNextStartedActivity();
		isTopic100(shadowOf(r).getNextStartedActivity());
		SendRefReplyAct s = start(SendRefReplyAct.class, i);
		((TextView) s.findViewById(R.id.sx_edit_text)).setText("我也卡在第二步");
		s.findViewById(R.id.sx_edit_ok).performClick();
		shadowOf(r).receiveResult(i, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
		isTopic100(shadowOf(r).getNextStartedActivity());
		RlyBean last = new RlyOperate(r).GetRlyList(100, 1, 1, 1).rlylist.get(0);
		// The sent reply is saved quoting notice 5000, and topic 100 opens afterwards.
		assertEquals("我也卡在第二步 5000", last.content + " " + last.quoteid);
	}

	@Test
	public void badgeHidesAtZero() throws Exception {
		waitFor(() -> screen(a).contains("回贴通知\n5\n消息\n2\n"));
		notices();
		// Viewing the notices clears them; on resume the badge count is gone while the message
		// count of 2 stays.
		c.pause().resume();
		waitFor(() -> screen(a).contains("回贴通知\n消息\n2\n"));
	}

	@Test
	public void otherRows() {
		String s = "";
		for (int id : new int[] { R.id.phone_ace_layout_my_xiaoxi_id, R.id.phone_ace_layout_my_down_id, R.id.phone_ace_layout_set_up_id,
				R.id.phone_ace_layout_mine_id, R.id.phone_ace_layout_my_kongjian_id }) {
			Intent i = click(id);
			// Web pages have no component, so their address is used; otherwise everything up to
			// the last dot is stripped, leaving the simple class name.
			s += (i.getComponent() == null ? i.getDataString() : i.getComponent().getClassName().replaceAll(".*\\.", "")) + " ";
		}
		assertEquals("MessageConversationList DloadMainAct SetUpAct UpdateUserinfoActivity http://zone.example/zone/index.aspx?vs=1 ", s);
	}
}
