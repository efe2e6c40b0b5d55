// Stand-in for the maker's sjgslib (can't be had): the one call path of the operates; a failure gives the pagebean with errortype 1.
package com.solrano.sjgslib.data;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.util.Base64;

import com.solrano.common.user.UserBean;
import com.solrano.common.utils.UHttp;
import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.sjgslib.pagebean.BasePageBean;

class Api {
	/** GET (post false) or POST path with kv plus the signed-in userid; never null. */
	static <T extends BasePageBean> T call(Class<T> type, String path, boolean post, Object... kv) {
		try {
			Object[] p = join(kv, "userid", UserBean.userid);
			return post ? UHttp.post(path, type, p) : UHttp.get(path, type, p);
		} catch (Throwable e) {
			return fail(type, e);
		}
	}

	static <T extends BasePageBean> T fail(Class<T> type, Throwable e) {
		try {
			T r = type.newInstance();
			r.errortype = 1;
			r.msg = "网络错误：" + e.getMessage();
			return r;
		} catch (Exception x) {
			throw new RuntimeException(x);
		}
	}

	/** Files as form values: title, then name and base64 data of a localurl, else the link httpprevurl. */
	static Object[] files(List<TopicAttachmentBean> files) throws Exception {
		List<Object> kv = new ArrayList<Object>();
		for (int i = 0; files != null && i < files.size(); i++) {
			TopicAttachmentBean f = files.get(i);
			kv.add("ftitle" + i);
			kv.add(f.title);
			if (f.localurl != null) {
				File file = new File(f.localurl);
				kv.add("fname" + i);
				kv.add(file.getName());
				kv.add("fdata" + i);
				kv.add(Base64.encodeToString(UHttp.readAll(new FileInputStream(file)), Base64.NO_WRAP));
			} else {
				kv.add("furl" + i);
				kv.add(f.httpprevurl);
			}
		}
		return kv.toArray();
	}

	static Object[] join(Object[] a, Object... b) {
		Object[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
