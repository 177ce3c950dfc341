package com.tencent.android.tpush.service.channel.protocol;

import java.util.ArrayList;

import com.qq.taf.jce.JceStruct;

/** Part of the stand-in for the push service: the answer to a (re)connect: the messages kept while offline and the config version. */
public final class TpnsReconnectRsp extends JceStruct {
	public ArrayList<TpnsPushMsg> appOfflinePushMsgList;
	public long timeUs;
	public long confVersion;
}
