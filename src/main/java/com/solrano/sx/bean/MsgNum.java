/*
 * Plain pair of counts, set once by the constructor and read directly through its public fields.
 */
package com.solrano.sx.bean;

/** Unread reply and message counts, handed from a worker thread to the UI. */
public class MsgNum {
	public int rlycount;
	public int msgcount;

	public MsgNum(int rlycount, int msgcount) {
		this.rlycount = rlycount;
		this.msgcount = msgcount;
	}
}
