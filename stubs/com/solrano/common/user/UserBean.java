// Stand-in for the maker's common library (can't be had): the signed-in user as static fields.
package com.solrano.common.user;

public class UserBean {
	public static int userid;
	public static String lxt;
	public static String nick;
	public static String userface;
	public static String userfacesmall;
}
