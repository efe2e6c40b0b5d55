package com.solrano.sx.task;

import java.io.File;
import java.io.FileInputStream;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.solrano.common.utils.UHttp;
import com.solrano.lexunframemessageback.bean.BaseJsonBean;
import com.solrano.sx.MessageExceptionHandler;
import com.solrano.sx.net.ClientAdo;
import com.solrano.sx.util.SystemUtil;

/**
 * Uploads the crash log MessageExceptionHandler saved, if there is one, and reports the server's
 * answer (null when nothing was sent) with the log's path.
 */
public class ErrormsgTask extends BaseTask<BaseJsonBean> {
	public interface OnPostErrorMessageOverListener {
		void onOver(BaseJsonBean info, String filepath);
	}

	public String filepath;
	public OnPostErrorMessageOverListener listener;

	public ErrormsgTask(Activity activity) {
		super(activity);
	}

	public ErrormsgTask setContext(Context context) {
		this.context = context;
		return this;
	}

	/** DefaultAct passes its application; the upload needs only the context. */
	public ErrormsgTask setApp(Application app) {
		return this;
	}

	public ErrormsgTask setListener(OnPostErrorMessageOverListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected BaseJsonBean load() throws Exception {
		File file = new File(SystemUtil.errorMessageSavePath(context), MessageExceptionHandler.ErrorFileName);
		filepath = file.getAbsolutePath();
		if (!file.exists()) {
			return null;
		}
		return ClientAdo.postErrorMessage(new String(UHttp.readAll(new FileInputStream(file)), "UTF-8"));
	}

	@Override
	protected void over(BaseJsonBean result) {
		listener.onOver(result, filepath);
	}
}
