/*
 * Drives DetailAct under Robolectric against the test server. Each test signs in as a user id,
 * opens a topic id, and then checks the screen text, toasts, started intents and local stores.
 * Every helper reads the shared act field, which open replaces, so a test that opens twice must
 * keep the returned activity if it still needs the first one, as bestAnswer does. Server data is
 * changed directly through TopicOperate, RlyOperate and MyInfoOperate, then brought onto the
 * screen by a refresh, a retry, an activity result or a handler message.
 */
package com.solrano.sx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.solrano.common.user.UserBean;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sjgslib.data.*;
import com.solrano.sx.db.TopicHistoryAdo;

/** DetailAct against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest extends AppTest {
	/**
	 * The activity from the most recent open call; v, row, menu, next, forResult and ok all act on
	 * it.
	 */
	DetailAct act;

	/**
	 * Sets both the LoginHelper login and the static UserBean.userid, so code reading either sees
	 * the same user; for example, as(3) logs in with key "k" and nick "u3".
	 */
	static void as(int uid) {
		LoginHelper.login(RuntimeEnvironment.getApplication(), uid, "k", "u" + uid, "");
		UserBean.userid = uid;
	}

	/** Signed in as uid, opens topicid and waits until it and its replies are shown. */
	DetailAct open(int uid, int topicid) throws Exception {
		as(uid);
		// setup() runs create, start and resume, so loading has already begun when waitFor starts.
		act = Robolectric.buildActivity(DetailAct.class, new Intent().putExtra("topicid", topicid)).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// && binds before ||, so this is true once the detail has loaded with no reply
				// refresh running, or as soon as the error layout shows; the second case lets a
				// missing topic finish opening instead of never satisfying the wait.
				return act.detail != null && !act.detail.isRefreshingReply || v(R.id.show_error_status_layout).isShown();
			}
		});
		return act;
	}

	View v(int id) {
		return act.findViewById(id);
	}

	String screen() {
		return screenText(act.getWindow().getDecorView());
	}

	void waitShown(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The latest toast is appended to the screen text, so the text matches whether it
				// appears in a view or a toast; with no toast, concatenation adds the word null,
				// which is harmless unless that word is being searched for.
				return (screen() + ShadowToast.getTextOfLatestToast()).contains(text);
			}
		});
	}

	View row(int i, int id) {
		return ((ViewGroup) v(R.id.phone_ace_reply_list_id)).getChildAt(i).findViewById(id);
	}

	View menu(int id) {
		// Clicks the header's more button every time and searches the newest popup window, so each
		// lookup works on a freshly shown menu.
		v(R.id.phone_act_head_imbtn_more_id).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	Intent next() {
		return shadowOf(act).getNextStartedActivity();
	}

	Intent forResult() {
		return shadowOf(act).getNextStartedActivityForResult().intent;
	}

	void ok(Intent request, Intent data) {
		shadowOf(act).receiveResult(request, Activity.RESULT_OK, data);
	}

	int kids(int id) {
		return ((ViewGroup) v(id)).getChildCount();
	}

	@Test
	public void opensTopic() throws Exception {
		open(2, 100);
		String s = screen();
		assertTrue(s, s.contains("小米6刷机教程（图文）\n版主阿明\n"));
		assertTrue(s, s.contains("Bootloader。\n第二步：刷入第三方 Recovery，然后按图操作。\n0\n暂时没有人犒赏过\n犒赏\n共6条回复"));
		// The post body is split into four child views.
		assertEquals(4, kids(R.id.phone_ace_post_content_layout));
		waitFor(new Callable<Boolean>() {
			public Boolean call() { // the author's two identity icons
				return ((TextView) v(R.id.phone_ace_shenfen_id)).getText().length() == 2;
			}
		});
		// Opening the topic alone records it as the first entry of the local history store.
		assertEquals(100, new TopicHistoryAdo(act).getTopicList(1).get(0).topicid);
	}

	@Test
	public void votesAndDownloads() throws Exception {
		open(3, 101);
		((RadioGroup) v(R.id.phone_ace_vote_group)).check(2);
		v(R.id.phone_ace_vote_btn).performClick();
		// 9 votes out of 20 in total is 9/20 = 45%.
		waitShown("小米  9票 (45%)"); // 9 of 20
		open(3, 101); // cached vote: the result at once
		assertTrue(screen().contains("小米  9票"));
		open(3, 102);
		assertTrue(screen().contains("三星 Galaxy S8\n全面屏设计\n"));
		open(3, 103);
		v(R.id.sx_soft_item_down).performClick();
		waitShown("已下载到 ");
		// substring(5) drops the five-character prefix (four characters plus a space), leaving the
		// file path; a non-zero length shows the download wrote bytes.
		assertTrue(new File(ShadowToast.getTextOfLatestToast().substring(5)).length() > 0);
	}

	@Test
	public void unknownTopicShowsServerError() throws Exception {
		open(2, 122);
		assertTrue(screen().contains("帖子不存在或已被删除"));
		// A failed load leaves detail null.
		assertNull(act.detail);
		// The topic is created on the server only after the error is shown, so the title can only
		// appear through the retry that clicking the error layout triggers.
		new TopicOperate(act).AddTopic(9021, 1, "重试的帖子", "内容", 0, 0, 0, "", "", null);
		v(R.id.show_error_status_layout).performClick();
		waitShown("重试的帖子");
	}

	@Test
	public void refreshAndReverse() throws Exception {
		open(2, 100);
		// The reply is written behind the activity's back; only the refresh button brings it onto
		// the screen.
		new RlyOperate(act).WriteRly(100, 0, "刚刚的回复");
		v(R.id.phone_ace_btn_refresh_id).performClick();
		waitShown("刚刚的回复");
		// The refresh icon's animation is cleared once the refresh ends.
		assertNull(v(R.id.phone_ace_btn_refresh_img_id).getAnimation());
		menu(R.id.phone_ace_more_menu_two).performClick();
		assertEquals("顺序查看\n", screenText(menu(R.id.phone_ace_text_reverse_order_id)));
		// The new reply raised the count from 6 to 7, and the reversed list now starts from floor
		// 7.
		waitShown("共7条回复\n机友小白\n7楼");
	}

	@Test
	public void replies() throws Exception {
		open(1, 100);
		v(R.id.leuxn_btn_send_id).performClick();
		// An empty reply is refused with a toast and nothing is sent.
		assertEquals("请填写回复内容", ShadowToast.getTextOfLatestToast());
		v(R.id.ace_post_imgbt_akeyboard_id).performClick();
		// The attachment picker is started for a result; answering it with a url extra attaches
		// that file.
		Intent pick = forResult();
		File f = new File(act.getCacheDir(), "note.txt");
		// Three bytes, which is the filesize checked on the sent reply.
		new FileOutputStream(f).write("abc".getBytes());
		ok(pick, new Intent().putExtra("url", f.getPath()));
		assertTrue(screen().contains(f.getName()));
		v(R.id.phone_ace_att_img_delete_id).performClick();
		assertFalse(v(R.id.phone_ace_upload_res).isShown());
		// Re-attaches with the same request after the delete, so the attachment is pending while
		// the topic reloads.
		ok(pick, new Intent().putExtra("url", f.getPath()));
		// Keeping the old detail object lets the wait below tell the reloaded topic apart from the
		// one already shown.
		final Object picked = act.detail;
		v(R.id.phone_ace_post_edit_id).performClick(); // the author edits: the topic reloads
		ok(forResult(), new Intent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return act.detail != picked && !act.detail.isRefreshingReply;
			}
		});
		((EditText) v(R.id.ace_endit_comment_content_id)).setText("带附件的回复");
		v(R.id.leuxn_btn_send_id).performClick();
		waitShown("共7条回复");
		// The newest reply carries the attachment, and its size of 3 matches the three bytes
		// written.
		assertEquals(3, new RlyOperate(act).GetRlyList(100, 1, 1, 1).rlylist.get(0).exlist.get(0).filesize);
		assertFalse(v(R.id.phone_ace_upload_res).isShown());

		row(0, R.id.reply_adapter_quote).performClick();
		Intent quote = forResult();
		// The quote intent is run in a real SendRefReplyAct, and that activity's result is fed
		// back to DetailAct.
		SendRefReplyAct ref = Robolectric.buildActivity(SendRefReplyAct.class, quote).setup().get();
		((EditText) ref.findViewById(R.id.sx_edit_text)).setText("引用一下");
		ref.findViewById(R.id.sx_edit_ok).performClick();
		ok(quote, shadowOf(ref).getResultIntent());
		waitShown("机友小白 (1楼): 写得很清楚，收藏了\n引用一下\n");
	}

	@Test
	public void rewards() throws Exception {
		open(2, 100);
		v(R.id.id_btn_ks).performClick();
		// Idling the main looper lets the confirmation dialog show before its button is looked up.
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitShown("1人犒赏过");
		assertEquals(1, kids(R.id.ace_post_headicon_ks));
		open(1, 100);
		// Posts the reward message with amount 5 straight to the handler, skipping the dialog; the
		// signed-in user 1 is the author, so the server refuses.
		act.handler.obtainMessage(DetailAct.MSG_ks, 5).sendToTarget();
		waitShown("不能犒赏自己的帖子");
	}

	@Test
	public void rewardAvatarsCapAtFour() throws Exception {
		// Users 4 to 8 each reward 1 before the page opens: 5 points from 5 people.
		for (int u = 4; u <= 8; u++) {
			as(u);
			new TopicOperate(RuntimeEnvironment.getApplication()).TopicReward(100, 1);
		}
		open(2, 100);
		assertTrue(screen().contains("5\n等5人犒赏过"));
		// Five people rewarded, but only four avatars are shown.
		assertEquals(4, kids(R.id.ace_post_headicon_ks));
		act.handler.obtainMessage(DetailAct.MSG_ks, 2).sendToTarget();
		// User 2 adds 2, so the total goes from 5 to 7 and the people count from 5 to 6, while the
		// avatars stay at four.
		waitShown("7\n等6人犒赏过");
		assertEquals(4, kids(R.id.ace_post_headicon_ks));
	}

	@Test
	public void menu() throws Exception {
		open(2, 100);
		assertFalse(menu(R.id.phone_ace_more_menu_manage).isShown());
		for (int i = 0; i < 2; i++) { // the second time the server answers 102, which counts as done
			// Clearing the toasts makes the second waitShown wait for a new toast instead of
			// matching the first.
			ShadowToast.reset();
			menu(R.id.phone_ace_more_menu_third).performClick();
			waitShown("收藏成功");
		}
		// The list fetched for user 2 now begins with topic 100.
		assertEquals(100, new MyInfoOperate(act).GetUserTopicList(2, 8, 1, 10).topiclist.get(0).topicid);
		menu(R.id.phone_ace_more_menu_share).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(act).peekNextStartedActivity() != null;
			}
		});
		// The share is started as a chooser whose EXTRA_INTENT holds the actual send intent.
		Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("topicId=100&sharecode="));
		open(1, 100);
		// The manage entry is shown only when signed in as user 1; user 2 did not see it.
		assertTrue(menu(R.id.phone_ace_more_menu_manage).isShown());
		menu(R.id.phone_ace_more_menu_manage).performClick();
		assertTrue(next().getDataString().startsWith("https://")); // the page gets the lxt
	}

	@Test
	public void bestAnswer() throws Exception {
		DetailAct old = open(3, 106);
		row(0, R.id.reply_adapter_best).performClick();
		Intent i = next();
		// Row 0 of topic 106 is reply 5007, and its id is passed on.
		assertEquals(5007, i.getIntExtra("rlyid", 0));
		SetBestAct best = Robolectric.buildActivity(SetBestAct.class, i).setup().get();
		best.findViewById(R.id.phone_ace_btn_reward_id).performClick();
		// Rewarding without a score only shows a toast.
		assertEquals("请输入奖励分数", ShadowToast.getTextOfLatestToast());
		best.findViewById(R.id.phone_ace_post_btn_score_id).performClick();
		waitShown("已设为最佳答案");
		// Both the old detail screen and SetBestAct finish, and topic 106 is opened again.
		assertTrue(old.isFinishing() && best.isFinishing());
		assertEquals(106, shadowOf(best).getNextStartedActivity().getIntExtra("topicid", 0));
	}

	@Test
	public void nicksOpenSpace() throws Exception {
		open(2, 100);
		v(R.id.ace_detail_nick_userid_layout).performClick();
		Intent i = next();
		assertEquals(MyselfAct.class.getName(), i.getComponent().getClassName());
		// The author's nick opens MyselfAct for user 1; a reply's nick opens the space of that
		// reply's user.
		assertEquals(1, i.getIntExtra("userid", 0));
		row(1, R.id.reply_adapter_nick).performClick();
		assertEquals(3, next().getIntExtra("userid", 0));
	}

	@Test
	public void authorEdits() throws Exception {
		open(1, 100);
		v(R.id.phone_ace_post_edit_id).performClick();
		Intent edit = forResult();
		assertEquals(ModifyTopicActivity.class.getName(), edit.getComponent().getClassName());
		// The title changes on the server between starting the editor and its OK result, and that
		// result is what reloads the topic.
		new TopicOperate(act).EditTopicTitle(100, "改过的标题");
		ok(edit, new Intent());
		waitShown("改过的标题");
	}

	@Test
	public void hiddenFloorsAfterFirstTwo() throws Exception {
		open(2, 100);
		ViewGroup floors = (ViewGroup) row(4, R.id.reply_adapter_floors);
		// Child 2 of row 4's floor list is the collapsed entry; clicking it fetches the floor that
		// was hidden there.
		floors.getChildAt(2).performClick();
		waitShown("有装好\n机友小白 (4楼)");
		assertEquals("1234", screenText(floors).replaceAll("\\D", "")); // floors 1, 2, the fetched 3, then 4
	}
}
