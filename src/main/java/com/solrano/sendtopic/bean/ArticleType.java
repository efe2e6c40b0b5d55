/*
 * Pairs a post type id with its display name.
 */
package com.solrano.sendtopic.bean;

public class ArticleType {
	public int type_id;
	public String name;

	public ArticleType(int type_id, String name) {
		this.type_id = type_id;
		this.name = name;
	}
}
