package com.solrano.sx.net;

import java.io.IOException;

import com.solrano.common.config.BaseGlobal;
import com.solrano.common.user.UserBean;
import com.solrano.common.utils.UHttp;
import com.solrano.lexunframemessageback.bean.BaseJsonBean;
import com.solrano.loginlib.bean.json.UserInfoJsonBean;
import com.solrano.sx.bean.SignBean;
import com.solrano.sx.net.bean.ClientListJsonBean;
import com.solrano.sx.net.bean.ShareJsonBean;
import com.solrano.sx.net.bean.VersionJsonBean;

/**
 * The client's calls to the server for everything that is not forum data: more menu, app list,
 * version, share code, sign-in, signature and error upload. Blocking: call on a worker thread.
 * Network failures throw IOException; the list answers always carry a non-null list.
 */
public class ClientAdo {

	/** The "more" menu for the soft id. */
	public static MoreMenuJsonBean getMoreList(String softid) throws IOException {
		return UHttp.get("/client/moremenu", MoreMenuJsonBean.class, "softid", softid);
	}

	/** The maker's app list. */
	public static ClientListJsonBean getClientList() throws IOException {
		return UHttp.get("/client/applist", ClientListJsonBean.class, "softid", BaseGlobal.getSoftId());
	}

	/** The server's current client version; never null: errortype 1 and msg when it can't be had. */
	public static VersionJsonBean getVersion() {
		try {
			return UHttp.get("/client/version", VersionJsonBean.class, "softid", BaseGlobal.getSoftId());
		} catch (Exception e) {
			VersionJsonBean bean = new VersionJsonBean();
			bean.errortype = 1;
			bean.msg = "很抱歉，获取版本信息失败";
			return bean;
		}
	}

	/** For the signed-in user: type 0 the app's share link, type 1 a share code for a topic link; "" when none. */
	public static String getShareInfo(int type) throws IOException {
		ShareJsonBean bean = UHttp.post("/client/share", ShareJsonBean.class, "softid", BaseGlobal.getSoftId(), "type", type,
				"userid", UserBean.userid, "lxt", UserBean.lxt);
		return bean.result != 1 ? "" : type == 1 ? bean.sharecode : bean.url;
	}

	/** Today's sign-in of the signed-in user; a second one the same day answers errortype 1. */
	public static SignBean signIn(String md5key) throws IOException {
		return UHttp.post("/client/sign", SignBean.class, "userid", UserBean.userid, "lxt", UserBean.lxt, "md5key", md5key);
	}

	/** The user's signature (memo), stones and avatar. */
	public static UserInfoJsonBean getSignature(int userid) throws IOException {
		return UHttp.get("/client/userinfo", UserInfoJsonBean.class, "userid", userid);
	}

	/** Uploads a saved error log (the text of ErrorUtil's file); result 1 when the server stored it. */
	public static BaseJsonBean postErrorMessage(String log) throws IOException {
		return UHttp.post("/client/error", BaseJsonBean.class, "softid", BaseGlobal.getSoftId(), "error", log);
	}
}
