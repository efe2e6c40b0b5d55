/*
 * Installs nothing by itself: getInstance builds one shared handler whose constructor fills an
 * ErrorBean with device fields once, turning every null into an empty string. When a thread dies,
 * uncaughtException adds the stack trace to that same bean, logs it, writes it through ErrorUtil,
 * and then passes the exception to the handler that was the default at construction time.
 */
package com.solrano.sx;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.solrano.frame.reporterror.ErrorBean;
import com.solrano.frame.reporterror.ErrorUtil;
import com.solrano.sx.util.SystemUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Uncaught-exception handler that formats the stack trace, logs it and saves it together with the
 * device fields gathered in the constructor to ErrorFileName, then hands the exception on to the
 * default handler it replaced, which ends the process.
 */
public class MessageExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Set by the first getInstance call only, so the Context from that first call is the one kept
	 * for good.
	 */
	private static MessageExceptionHandler mHandler;

	private Context mContext;
	public final static String ErrorFileName = "solrano_error.log";
	private ErrorBean mErrorBean = null;
	/**
	 * Field initializers run before the constructor body, so this holds whatever default handler
	 * existed when getInstance first built the instance.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	private MessageExceptionHandler(Context context) {
		this.mContext = context;
		this.mErrorBean = new ErrorBean();

		this.mErrorBean.sid = 12;

		this.mErrorBean.imei = "";

		TelephonyManager tm = (TelephonyManager) this.mContext.getSystemService(Context.TELEPHONY_SERVICE);

		// getDeviceId can return null, and the check below maps that to "" as each field here is.
		this.mErrorBean.imei = tm.getDeviceId();

		if (this.mErrorBean.imei == null) this.mErrorBean.imei = "";

		this.mErrorBean.systemversion = Build.VERSION.RELEASE; // android系统版本号

		if (this.mErrorBean.systemversion == null) this.mErrorBean.systemversion = "";

		this.mErrorBean.softversion = getVersionName(this.mContext); // 客户端软件版本

		if (this.mErrorBean.softversion == null) this.mErrorBean.softversion = "";

		this.mErrorBean.phonename = android.os.Build.MODEL; // 手机型号

		if (this.mErrorBean.phonename == null) this.mErrorBean.phonename = "";
	}

	/**
	 * Returns "" when the package lookup fails; versionName itself may be null, which the caller
	 * turns into "".
	 */
	private String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();

		String versionName = "";

		try {
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * Synchronized so two concurrent first calls cannot create two instances; later calls ignore
	 * their context argument.
	 */
	public synchronized static MessageExceptionHandler getInstance(Context context) {
		if (mHandler == null) {
			mHandler = new MessageExceptionHandler(context);
		}

		return mHandler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Any failure while formatting or saving is caught here, so the default handler further
		// down is still reached.
		try {
			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			ex.printStackTrace(printWriter);
			// The single shared bean is overwritten, so each crash keeps only its own trace in
			// error.
			this.mErrorBean.error = stringWriter.toString();

			Log.e("error", this.mErrorBean.error);

			System.out.println(this.mErrorBean.error);

			ErrorUtil.save(SystemUtil.errorMessageSavePath(mContext), ErrorFileName, this.mErrorBean); // 保存错误日志到文件
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When no default handler existed, the method returns after saving and nothing else
		// handles the exception.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
