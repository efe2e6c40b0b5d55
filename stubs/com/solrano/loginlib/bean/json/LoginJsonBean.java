// Stand-in for the maker's sign-in library (can't be had): the answer of LoginTask, errortype 0 = signed in.
package com.solrano.loginlib.bean.json;

public class LoginJsonBean {
	public int errortype;
}
