package com.solrano.sx.net.bean;

import java.util.ArrayList;
import java.util.List;

import com.solrano.lexunframemessageback.bean.BaseJsonBean;

/** The server's answer for the app list. */
public class ClientListJsonBean extends BaseJsonBean {
	public List<ClientListBean> clientlist = new ArrayList<ClientListBean>();
}
