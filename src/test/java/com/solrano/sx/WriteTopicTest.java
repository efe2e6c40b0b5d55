package com.solrano.sx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.*;
import android.view.*;
import android.widget.*;

import com.solrano.common.user.UserBean;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sendtopic.*;
import com.solrano.sendtopic.send.SendService;
import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.sjgslib.data.TopicOperate;

/** Writing and editing topics; seed topic 100 is user 1's. */
@RunWith(RobolectricTestRunner.class)
public class WriteTopicTest extends AppTest {
	static final String OK9 = "123456789", T100 = "小米6刷机教程（图文）";
	static final int HEAD = R.id.phone_act_head_title_text_id, SEND = R.id.phone_act_head_imbtn_right_id,
			LIST = R.id.sendtopic_list_view;

	static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static WriteTopicActivity write(int forumid) {
		UserBean.userid = 2;
		SendingActivity.articleList_caogao.clear();
		return start(WriteTopicActivity.class, new Intent().putExtra("forumid", forumid));
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idleMainLooper();
	}

	static void pick(Activity a, int i) {
		click(a, HEAD);
		ListView l = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.phone_ace_list_submenu_id);
		l.getAdapter().getView(i, null, l).performClick();
		idleMainLooper();
	}

	/** Fills the inputs in screen order: title, the type's own, content. */
	static void type(Activity a, String... t) {
		type(a.findViewById(R.id.id_containerBody), t, new int[1]);
	}

	static void type(View v, String[] t, int[] n) {
		if (v instanceof EditText && n[0] < t.length) {
			((EditText) v).setText(t[n[0]++]);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			type(((ViewGroup) v).getChildAt(i), t, n);
		}
	}

	/** Back; the draft question, or null when it just closes. */
	static DialogFragment asks(FragmentActivity a) {
		click(a, R.id.phone_act_head_imbtn_wrong_id);
		return a.isFinishing() ? null : (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog");
	}

	static void yes(DialogFragment d) {
		((AlertDialog) d.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleMainLooper();
	}

	static void until(final String toast, final Activity finishing) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return toast.equals(getTextOfLatestToast()) && (finishing == null || finishing.isFinishing());
			}
		});
	}

	static void serve() {
		Robolectric.buildService(SendService.class).create().startCommand(0, 1);
	}

	static String sending() {
		return screenText(start(SendingActivity.class, null).findViewById(LIST));
	}

	@Test
	public void writeSwitchesTypeSendsAndTheTopicIsInItsForum() throws Exception {
		WriteTopicActivity a = write(9021);
		assertEquals("发综合帖\n", screenText(a.findViewById(HEAD)));
		pick(a, 1);
		assertEquals("发投票帖\n", screenText(a.findViewById(HEAD)));
		type(a, "投票了", "小米\n华为", OK9);
		click(a, SEND);
		assertTrue(a.isFinishing());
		assertEquals(SendService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		serve();
		until("《投票了》发送成功", null);
		int id = new TopicOperate(a).GetTopicList(9021, 5, 0, 0, 1, 5).topiclist.get(0).topicid;
		assertEquals(2, new TopicOperate(a).GetTopicDetail(id).topicvotelist.size());
		a = write(9021);
		pick(a, 5); // 软件帖 with the class picked through SoftCategoryAct
		((ViewGroup) a.findViewById(R.id.sendtopic_extra)).getChildAt(0).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, -1, new Intent().putExtra("classid", 2));
		type(a, "好软件", OK9);
		click(a, SEND);
		serve();
		until("《好软件》发送成功", null);
		assertEquals(2, server.data.topic(id + 1).classid);
	}

	void refused(Activity a, int message, String... t) {
		type(a, t);
		click(a, SEND);
		assertEquals(a.getString(message), getTextOfLatestToast());
	}

	@Test
	public void sendShowsEachValidationMessage() throws Exception {
		assertTrue(start(WriteTopicActivity.class, null).isFinishing());
		assertEquals("请先选择论坛！", getTextOfLatestToast());
		WriteTopicActivity a = write(9021);
		String s = new String(new char[4001]).replace('\0', 'x');
		refused(a, R.string.len_title_3, "ab", OK9);
		refused(a, R.string.len_title_30, s.substring(0, 31), OK9);
		refused(a, R.string.len_content_9, "abc", "12345678");
		refused(a, R.string.len_content_4k, "abc", s);
		pick(a, 8);
		refused(a, R.string.len_content_video_attach_emp, "abc", "", "", OK9);
		refused(a, R.string.len_content_video_name_emp, "abc", "", "http://v", OK9);
		refused(a, R.string.len_content_video_url_emp, "abc", "v", "", OK9);
		refused(a, R.string.stb_sjgs_http_unok_text, "abc", "v", "ftp://v", OK9);
	}

	@Test
	public void backAsksOnlyWhenTextOrTheTypesOwnInputCounts() throws Exception {
		assertNull(asks(write(9021)));
		for (int i = 1; i <= 4; i++) { // 投票 options, 隐藏 text, 问题 bounty, 祝福 score
			WriteTopicActivity a = write(9021);
			pick(a, i);
			type(a, "", "5");
			assertNotNull(asks(a));
		}
		for (int i : new int[] { 5, 7 }) { // a class counts for 软件帖, not for 主题帖
			WriteTopicActivity a = write(9021);
			pick(a, i);
			((ViewGroup) a.findViewById(R.id.sendtopic_extra)).getChildAt(0).performClick();
			Intent cat = shadowOf(a).getNextStartedActivityForResult().intent; // SoftCategoryAct
			shadowOf(a).receiveResult(cat, -1, new Intent().putExtra("classid", 3));
			assertEquals(i == 5, asks(a) != null);
		}
	}

	@Test
	public void aDraftIsListedAndReopensForEditing() throws Exception {
		WriteTopicActivity a = write(9021);
		pick(a, 2);
		type(a, "草稿一", "藏", OK9);
		yes(asks(a));
		assertTrue(a.isFinishing());
		SendingActivity s = start(SendingActivity.class, null);
		assertTrue(screenText(s.findViewById(LIST)).contains("[草稿] 草稿一"));
		((ListView) s.findViewById(LIST)).performItemClick(null, 0, 0);
		WriteTopicActivity e = start(WriteTopicActivity.class, shadowOf(s).getNextStartedActivity());
		assertEquals("发隐藏帖\n", screenText(e.findViewById(HEAD)));
		assertEquals("藏\n", screenText(e.findViewById(R.id.sendtopic_extra)));
		type(e, "草稿二");
		yes(asks(e));
		String list = sending();
		assertTrue(list, list.contains("[草稿] 草稿二") && !list.contains("草稿一"));
	}

	@Test
	public void aFailedPostStaysMarkedUnsent() throws Exception {
		WriteTopicActivity a = write(1);
		type(a, "发不出", OK9);
		click(a, SEND);
		serve();
		until("发送失败：论坛不存在", null);
		assertTrue(sending().contains("[发送失败] 发不出"));
	}

	@Test
	public void homeAndMainShowTheCountWhileSendingAndHideItAt0() throws Exception {
		WriteTopicActivity a = write(9021);
		LoginHelper.login(a, 2, "t", "n", "");
		type(a, "发送中", OK9);
		click(a, SEND);
		final View h = start(HomeAct.class, null).findViewById(R.id.phone_ace_text_post_number_id);
		assertEquals("1\n", screenText(h));
		final View m = start(MainActivity.class, new Intent()).findViewById(R.id.phone_ace_text_post_number_id);
		synchronized (server.data) { // the post waits while the count shows
			serve();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return m.getVisibility() == View.VISIBLE;
				}
			});
		}
		until("《发送中》发送成功", null);
		assertTrue(m.getVisibility() == View.GONE && h.getVisibility() == View.GONE);
	}

	static ModifyTopicActivity modify(int userid, int topicid) throws Exception {
		UserBean.userid = userid;
		SendService.queue.clear();
		final ModifyTopicActivity m = start(ModifyTopicActivity.class,
				new Intent().putExtra("topicid", topicid).putExtra("title", T100));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return m.isFinishing() || m.findViewById(R.id.sendtopic_et_content) != null;
			}
		});
		return m;
	}

	static ModifyTopicActivity save(ModifyTopicActivity m, String... t) {
		type(m, t);
		click(m, R.id.phone_act_head_imbtn_finish_id);
		return m;
	}

	@Test
	public void modifyEditsWhatChangedAndReturnsTheTitle() throws Exception {
		String old = screenText(modify(2, 100).findViewById(R.id.sendtopic_et_content)).trim();
		save(modify(2, 100), "别人的帖", old);
		until("只有楼主可以进行此操作", null);
		until("修改成功", save(modify(2, 100), T100, old)); // nothing changed: nothing sent
		ModifyTopicActivity m = save(modify(1, 100), "新标题", "新内容\n第二行123");
		until("修改成功", m);
		assertEquals("新标题", shadowOf(m).getResultIntent().getStringExtra("title"));
		assertEquals("新内容\n第二行123", new TopicOperate(m).GetTopicContent(100).content);
		assertTrue(modify(1, 0).isFinishing());
		assertEquals("帖子id错误", getTextOfLatestToast());
	}

	@Test
	public void modifyWithAttachmentsGoesThroughSendService() throws Exception {
		ModifyTopicActivity m = modify(1, 100);
		TopicAttachmentBean link = new TopicAttachmentBean();
		link.title = "视频";
		link.httpprevurl = "http://v";
		m.article.adjunctList.add(link);
		save(m, "带视频", OK9);
		assertSame(m.article, SendService.queue.peek());
		serve();
		until("《带视频》发送成功", m);
		assertEquals("带视频", new TopicOperate(m).GetTopicContent(100).title);
		assertEquals("视频", new TopicOperate(m).GetTopicDetail(100).exlist.get(0).title);
	}

	@Test
	public void selResReturnsThePickedFilesPath() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "d/a.txt");
		f.getParentFile().mkdirs();
		f.createNewFile();
		SelResActivity s = start(SelResActivity.class, new Intent().putExtra("id", 0));
		ListView l = (ListView) s.findViewById(LIST);
		l.performItemClick(null, 0, 0);
		l.performItemClick(null, 0, 0);
		assertEquals(f.getAbsolutePath(), shadowOf(s).getResultIntent().getStringExtra("url"));
	}
}
