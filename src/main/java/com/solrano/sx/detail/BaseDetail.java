/*
 * Base for the topic views DetailAct shows. DetailAct configures it through the setters (pool,
 * login, vote state, data, layout) and then calls run, which fills the head and calls showMiddle
 * so that the subclass's showBody builds the body. run also wires the reply list and the send
 * button, then loads reply page 1. Replies load through CommonTask into ReplyAdapter, whose row
 * views are added to a plain LinearLayout. Sending a reply runs on the pool and reloads page 1 on
 * success, and isRefreshingReply keeps reply loads from overlapping.
 */
package com.solrano.sx.detail;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.common.user.UserBean;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sjgslib.bean.PartContentBean;
import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.bean.TopicExBean;
import com.solrano.sjgslib.data.RlyOperate;
import com.solrano.sjgslib.pagebean.RlyPageBean;
import com.solrano.sjgslib.pagebean.TopicDetailPageBean;
import com.solrano.sjgslib.pagebean.WriteRlyPageBean;
import com.solrano.sx.DetailAct;
import com.solrano.sx.ModifyTopicActivity;
import com.solrano.sx.R;
import com.solrano.sx.adapter.ReplyAdapter;
import com.solrano.sx.task.CommonTask;
import com.solrano.sx.task.OnTaskListener;
import com.solrano.sx.util.CIM;
import com.solrano.sx.util.Msg;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * A topic in DetailAct: head (title, author, edit button for the author), the body the subclass
 * builds in the middle layout, the replies (paged, in either order) and the comment box.
 */
public abstract class BaseDetail {
	/**
	 * The number of replies requested per page; the visibility of the more button uses the
	 * pagesize the server returns instead.
	 */
	public static final int PAGESIZE = 20;

	/**
	 * Called each time a reply load finishes, whether it succeeded or failed.
	 */
	public interface RefreshReplyFinisheListener {
		void refreshFinishe();
	}

	protected Context context;
	protected DetailAct act;
	protected ExecutorService pool;
	protected int layoutid;
	protected boolean isVoted, isLogin;
	protected TopicDetailPageBean info;
	/** The body layout, inflated into phone_ace_post_middle_layout. */
	protected View middle;

	public TopicBean topic;
	public List<TopicExBean> exlist;
	public List<PartContentBean> content;
	public boolean isRefreshingReply;
	public ReplyAdapter rlyAdapter;
	public ReplyAdapter.ReferenceReply refrlylistener;
	public ReplyAdapter.AnswerSetBestQues answerlistener;
	public ReplyAdapter.ReplyUserNick usernicklistener;
	public ReplyAdapter.ShowHideFloorListener showHideFloorListener;
	/** Emoticon and picture panels: this comment box has none, so they stay null. */
	public View phone_ace_gv_endit_pic_id, phone_ace_gv_endit_pic_new_id, sjgs_chage_biaoqing_layout;

	private RefreshReplyFinisheListener refreshListener;
	/**
	 * rlyPage is the last page that loaded successfully; order is 0 or 1, flipped by
	 * commentOnlyAuthor and passed to GetRlyList.
	 */
	private int rlyPage = 1, order = 0;
	private LinearLayout replyList;
	private TextView replyMore;

	public BaseDetail(Context context) {
		this.context = context;
		// The context must be a DetailAct; any other activity makes this cast throw.
		this.act = (DetailAct) context;
	}

	/** DetailAct also passes its application and the topic's kind (tk, tc), which the subclass already is. */
	public void setApp(Application app) {
	}

	public void setTK_TC(int tk, int tc) {
	}

	public void setPool(ExecutorService pool) {
		this.pool = pool;
	}

	public void setIsVoted(boolean isVoted) {
		this.isVoted = isVoted;
	}

	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	/**
	 * Must run before run, which reads topic; the fields refer to the page bean's own objects.
	 */
	public void setData(TopicDetailPageBean info) {
		this.info = info;
		topic = info.topic;
		exlist = info.exlist;
		content = info.contentlist;
	}

	/**
	 * The layout that showMiddle inflates; VoteTopic replaces it after a vote and calls showMiddle
	 * again.
	 */
	public void setView(int layoutResId) {
		layoutid = layoutResId;
	}

	public void setRefreshReplyFinisheListener(RefreshReplyFinisheListener listener) {
		refreshListener = listener;
	}

	/** Shows the topic and loads the first page of replies. */
	public void run() {
		// setData, setView and setPool must have been called first: topic is read here, and pool
		// serves the head image and sent replies.
		act.setHeadtitle(topic.title);
		((TextView) act.findViewById(R.id.ace_detail_title_id)).setText(topic.title);
		((TextView) act.findViewById(R.id.ace_detail_nick_id)).setText(topic.nick);
		((TextView) act.findViewById(R.id.ace_detail_time_id)).setText(topic.writetime);
		CIM.from(context).displayImage(context, (ImageView) act.findViewById(R.id.ace_post_img_head_id),
				topic.headimg, R.drawable.picture_default_small_img, pool, 0);
		View edit = act.findViewById(R.id.phone_ace_post_edit_id);
		// The edit button shows only when the user is signed in and is the topic's author; the
		// click listener is set either way.
		edit.setVisibility(isLogin && topic.userid == UserBean.userid ? View.VISIBLE : View.GONE);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ModifyTopicActivity.class);
				intent.putExtra("topicid", topic.topicid);
				intent.putExtra("title", topic.title);
				intent.putExtra("pos", 0);
				act.startActivityForResult(intent, 101);
			}
		});
		showMiddle();

		// The adapter must exist before loadReplies, whose callback fills it; listeners that
		// DetailAct set before run are passed on to it here.
		rlyAdapter = new ReplyAdapter(context, topic);
		rlyAdapter.setListeners(refrlylistener, answerlistener, usernicklistener, showHideFloorListener);
		replyList = (LinearLayout) act.findViewById(R.id.phone_ace_reply_list_id);
		replyMore = (TextView) act.findViewById(R.id.phone_ace_reply_more_id);
		replyMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for the page after the last one loaded; rlyPage advances only when that
				// load succeeds.
				loadReplies(rlyPage + 1);
			}
		});
		act.findViewById(R.id.solrano_edit_comment_layout_id).setVisibility(View.VISIBLE);
		act.findViewById(R.id.leuxn_btn_send_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isLogin(1) gates sending: when the user is not signed in, nothing is sent from
				// here.
				if (new LoginHelper(context).isLogin(1)) {
					sendReply(((EditText) act.findViewById(R.id.ace_endit_comment_content_id)).getText().toString(), 0);
				}
			}
		});
		loadReplies(1);
	}

	/** Inflates layoutid into the middle slot and lets the subclass fill it. */
	protected void showMiddle() {
		LinearLayout slot = (LinearLayout) act.findViewById(R.id.phone_ace_post_middle_layout);
		// Clearing the slot first lets showMiddle run again after a vote without stacking two
		// bodies.
		slot.removeAllViews();
		// Inflating with the slot as parent but not attached keeps the layout's params, and
		// addView then attaches the body once.
		middle = LayoutInflater.from(context).inflate(layoutid, slot, false);
		slot.addView(middle);
		showBody();
	}

	/** Fills middle with this kind of topic's body. */
	protected abstract void showBody();

	/** The text and image parts of the body (the description when there are none). */
	protected void showParts() {
		LinearLayout box = (LinearLayout) middle.findViewById(R.id.phone_ace_post_content_layout);
		if (content == null || content.size() == 0) {
			box.addView(text(topic.descrip));
			return;
		}
		for (PartContentBean part : content) {
			// A part of type 3 is drawn as an image that loads asynchronously; every other type is
			// shown as text.
			if (part.parttype == 3) {
				ImageView img = new ImageView(context);
				img.setAdjustViewBounds(true);
				box.addView(img);
				CIM.from(context).displayImage(context, img, part.img, R.drawable.picture_default_large_img, pool, 0);
			} else {
				box.addView(text(part.msg));
			}
		}
	}

	protected TextView text(String s) {
		TextView tv = new TextView(context);
		tv.setText(s);
		// Padding is in pixels, so it does not scale with screen density.
		tv.setPadding(0, 8, 0, 8);
		return tv;
	}

	/** true: reload the replies (refresh button); false: reverse their order and reload. */
	public void commentOnlyAuthor(boolean refresh) {
		if (!refresh) {
			// Toggles between the two orders: 0 becomes 1 and 1 becomes 0.
			order = 1 - order;
		}
		loadReplies(1);
	}

	private void loadReplies(final int page) {
		// A load that is already running wins: this call is dropped rather than queued, so tapping
		// more during a refresh does nothing.
		if (isRefreshingReply) {
			return;
		}
		isRefreshingReply = true;
		new CommonTask().setListener(new OnTaskListener() {
			RlyPageBean result;

			@Override
			public void onTaskStart() {
			}

			@Override
			public void onTaskDo() {
				result = new RlyOperate(context).GetRlyList(topic.topicid, page, PAGESIZE, order);
			}

			@Override
			public void onTaskOver(Object val) {
				// The flag is cleared before the error check so that a failed load does not block
				// later ones.
				isRefreshingReply = false;
				if (refreshListener != null) {
					refreshListener.refreshFinishe();
				}
				if (result.errortype > 0) {
					Msg.show(context, result.msg);
					return;
				}
				// Only a successful load moves rlyPage, so after a failed page 3 the more button
				// asks for page 3 again.
				rlyPage = page;
				int from = 0;
				// Page 1 replaces all rows; later pages append, and from marks the first new index
				// so that only the new rows are built.
				if (page == 1) {
					replyList.removeAllViews();
					rlyAdapter.setList(result.rlylist);
				} else {
					from = rlyAdapter.getCount();
					rlyAdapter.add(result.rlylist);
				}
				// With 20 rows shown and 20 more added, from is 20 and rows 20 to 39 are added.
				for (int i = from; i < rlyAdapter.getCount(); i++) {
					replyList.addView(rlyAdapter.getView(i, null, replyList));
				}
				topic.rlycount = result.total;
				((TextView) act.findViewById(R.id.phone_ace_reply_count_id)).setText("共" + result.total + "条回复");
				// More stays visible while pages remain: total 45 with pagesize 20 gives ceil 3,
				// so it shows after pages 1 and 2 and hides after page 3.
				replyMore.setVisibility(page < Math.ceil((double) result.total / result.pagesize) ? View.VISIBLE : View.GONE);
			}
		}).execute();
	}

	/** Sends a reply (refid: the reply quoted, 0 none) with the picked file, if any. */
	public void sendReply(final String msg, final int refid) {
		// Text made only of whitespace counts as empty.
		if (TextUtils.isEmpty(msg.trim())) {
			Msg.show(context, "请填写回复内容");
			return;
		}
		// The file picked for this reply: the one the activity's upload strip shows.
		final TopicAttachmentBean file = act.sendRelyHelp.uploadFileBean;
		// With a file, the strip's progress bar and tips dialog show; without one, a generic
		// progress dialog shows.
		if (file != null) {
			act.sendRelyHelp.showProgress();
		} else {
			Msg.showdialog(act, "正在回复...");
		}
		Runnable send = new Runnable() {
			@Override
			public void run() {
				// WriteRly runs on the pool thread, and the result goes back to the UI thread
				// because replied changes views.
				final WriteRlyPageBean result = new RlyOperate(context).WriteRly(topic.topicid, refid, msg, file);
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						replied(result, file != null);
					}
				});
			}
		};
		// Only the upload is kept as a Future, so SendRelyHelp.stopUpload can cancel it; a reply
		// without a file cannot be cancelled from here.
		if (file != null) {
			act.sendRelyHelp.upload = pool.submit(send);
		} else {
			pool.execute(send);
		}
	}

	private void replied(WriteRlyPageBean result, boolean withFile) {
		// Closes whichever indicator sendReply opened.
		if (withFile) {
			act.sendRelyHelp.hideProgress();
		} else {
			Msg.hideDialog();
		}
		// A non-positive rlyid means the send failed, and the server's msg explains why.
		if (result.rlyid <= 0) {
			Msg.show(context, result.msg);
			return;
		}
		Msg.show(context, "回复成功");
		((EditText) act.findViewById(R.id.ace_endit_comment_content_id)).setText("");
		if (withFile) {
			// The attachment is dropped only after success, so a failed send leaves it picked for
			// the next try.
			act.sendRelyHelp.remove();
		}
		// Reloads from page 1 so the new reply shows; this is skipped silently when a reply load
		// is already running.
		loadReplies(1);
		act.scrollToCommentTop();
	}
}
