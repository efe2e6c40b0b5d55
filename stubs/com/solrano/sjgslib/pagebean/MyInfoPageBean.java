// Stand-in for the maker's sjgslib (can't be had): a user's profile page.
package com.solrano.sjgslib.pagebean;

import java.util.List;
import com.solrano.sjgslib.bean.MedalBean;
import com.solrano.sjgslib.bean.MyInfoBean;

public class MyInfoPageBean extends BasePageBean {
	public MyInfoBean info;
	public int topicnewrly;
	public List<MedalBean> medalslist;
	public String iconlist;
}
