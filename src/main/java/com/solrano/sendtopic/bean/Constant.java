/*
 * Builds the table of post types once, when the class loads.
 */
package com.solrano.sendtopic.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constant {
	/** 贴子类型，第 0 个必须是综合帖 */
	public static List<ArticleType> articleTypeList = new ArrayList<ArticleType>();
	public static Map<Integer, ArticleType> articleTypeCidMap = new HashMap<Integer, ArticleType>();

	static {
		int[] ids = { 1, 4, 5, 7, 81, 101, 102, 106, 107 };
		String[] names = { "综合帖", "投票帖", "隐藏帖", "问题帖", "祝福帖", "软件帖", "游戏帖", "主题帖", "视频帖" };
		// ids[i] pairs with names[i], so both arrays must keep the same length and order; list
		// order is display order.
		for (int i = 0; i < ids.length; i++) {
			ArticleType at = new ArticleType(ids[i], names[i]);
			articleTypeList.add(at);
			// Keyed by type id; for example, articleTypeCidMap.get(107) gives the 视频帖 entry.
			articleTypeCidMap.put(ids[i], at);
		}
	}
}
