package com.tencent.android.tpush.service.channel.protocol;

import java.util.ArrayList;

import com.qq.taf.jce.JceStruct;

/** Part of the stand-in for the push service: a (re)connect, with the packages to unregister and the messages to ack. */
public final class TpnsReconnectReq extends JceStruct {
	public ArrayList<String> unregInfoList;
	public ArrayList<Long> recvMsgList;
}
