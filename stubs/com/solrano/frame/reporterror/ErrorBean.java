// Stand-in for the maker's error-report library (can't be had): one crash record.
package com.solrano.frame.reporterror;

public class ErrorBean {
	public int sid;
	public String imei;
	public String systemversion;
	public String softversion;
	public String phonename;
	public String error;
}
