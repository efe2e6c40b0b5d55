package com.solrano.sendtopic.bean;

import java.util.ArrayList;
import java.util.List;

public class CAPP {
	/** 选中待上传的本地文件 */
	public static List<String> uploadList = new ArrayList<String>();

	public static void clearUploadList() {
		uploadList.clear();
	}
}
