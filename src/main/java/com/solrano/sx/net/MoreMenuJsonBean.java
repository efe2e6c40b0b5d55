package com.solrano.sx.net;

import java.util.ArrayList;
import java.util.List;

import com.solrano.lexunframemessageback.bean.BaseJsonBean;

/** The server's answer for the "more" menu. */
public class MoreMenuJsonBean extends BaseJsonBean {
	public List<MoreMenuBean> menulist = new ArrayList<MoreMenuBean>();
}
