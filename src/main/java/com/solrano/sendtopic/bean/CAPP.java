/*
 * Holds one static hook whose body is empty, so calling it changes nothing.
 */
package com.solrano.sendtopic.bean;

public class CAPP {
	/** 清除选中待上传的图片；本程序不收集这些图片，所以没有要清的 */
	public static void clearUploadList() {
	}
}
