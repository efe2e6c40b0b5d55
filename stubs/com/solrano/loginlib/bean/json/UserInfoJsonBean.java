// Stand-in for the maker's sign-in library (can't be had): a user's signature, stones and avatar as the server answers them.
package com.solrano.loginlib.bean.json;

public class UserInfoJsonBean {
	public Info info;

	public static class Info {
		public String memo;
		public int stone;
		public String userface;
		public String facebig;
	}
}
