/*
 * Lets the user either reward a reply with points or mark it as the best answer for a topic.
 * initView reads the topic id, reply id, preset score and calling screen's key from the intent.
 * Both buttons lead into giveScore, which sends the request through SetBaseTask. When the task
 * reports back and the login check passes, it shows the returned message, closes the calling
 * screen if a key was given, opens DetailAct for the same topic and finishes itself.
 */
package com.solrano.sx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solrano.common.utils.UConvert;
import com.solrano.sjgslib.pagebean.BasePageBean;
import com.solrano.sx.task.SetBaseTask;
import com.solrano.sx.util.CRuntime;
import com.solrano.sx.util.Msg;

public class SetBestAct extends BaseActivity {

	private Button set_best_give_score;
	private Button set_best_give_best;
	private EditText set_best_score;
	private int topicid;
	private int score;
	private int rlyid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.phone_ace_post_score_c7_1);
		backkeyExit = false;
		initView();
		initEvent();
		initData();
	}

	/**
	 * Read from the "actkey" extra; when non-empty, the screen registered under it is closed
	 * through CRuntime just before DetailAct is started.
	 */
	private String fromactkey;

	protected void initView() {
		super.initView();
		Intent intent = getIntent();
		if (intent != null) {
			// Missing extras default to 0, and these values go to the task unchecked.
			topicid = intent.getIntExtra("topicid", 0);
			rlyid = intent.getIntExtra("rlyid", 0);
			score = intent.getIntExtra("score", 0);
			fromactkey = intent.getStringExtra("actkey");
		}
		set_best_score = (EditText) findViewById(R.id.phone_ace_edit_fraction_id);
		set_best_give_score = (Button) findViewById(R.id.phone_ace_btn_reward_id);
		set_best_give_best = (Button) findViewById(R.id.phone_ace_post_btn_score_id);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		set_best_give_score.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flag 1 rewards the reply with the amount typed in the edit field.
				giveScore(1);
			}
		});
		set_best_give_best.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flag 2 marks the best answer; the typed amount is replaced by the preset score
				// extra.
				giveScore(2);
			}
		});
	}

	/**
	 * 打赏或最佳
	 * 
	 * @param opflag
	 *            操作类型，1-打赏，2-最佳
	 */
	private void giveScore(int opflag) {
		// A non-positive amount blocks only the reward case, e.g. 0 with opflag 1 shows a prompt
		// and returns, while opflag 2 goes on.
		int num = UConvert.ToInt(set_best_score.getText().toString());
		if (num <= 0 && opflag == 1) {
			Msg.show(context, "请输入奖励分数");
			return;
		}
		if (opflag == 2) {
			num = this.score;
		}
		SetBaseTask task = new SetBaseTask(act);
		// Parameter order is topic id, reply id, operation flag, points.
		task.setContext(context).setParams(topicid, rlyid, opflag, num);

		task.setListener(new SetBaseTask.SetBaseListener() {

			@Override
			public void onOver(BasePageBean result) {
				// If this check returns false, nothing is shown and the screen stays open.
				if (initLogin().isLogin(1)) {
					Msg.show(context, result.msg);
					Intent intent = new Intent();
					intent.putExtra("topicid", topicid);
					intent.setClass(context, DetailAct.class);
					if (!TextUtils.isEmpty(fromactkey)) {
						CRuntime.close(fromactkey);
					}
					startActivity(intent);
					finish();
				}
			}
		}).exec();
	}

	protected void initData() {
		super.initData();
	}

}
