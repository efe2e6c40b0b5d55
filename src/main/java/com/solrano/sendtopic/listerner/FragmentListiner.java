/*
 * Callbacks the editing fragments use to pass an article to their host.
 */
package com.solrano.sendtopic.listerner;

import com.solrano.sendtopic.bean.Article;

/**
 * 发帖界面（宿主 Activity）接收碎片的操作
 */
public interface FragmentListiner {
	void done(Object obj);

	void doSave(Article obj);

	void doSend(Article obj);
}
