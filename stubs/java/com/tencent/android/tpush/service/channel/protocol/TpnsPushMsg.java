package com.tencent.android.tpush.service.channel.protocol;

import com.qq.taf.jce.JceStruct;

/** Part of the stand-in for the push service: one push message. */
public final class TpnsPushMsg extends JceStruct {
	public long msgId;
	public String title;
	public String content;
	public String customContent;
	/** The id under which the app registered the notification builder to show it with. */
	public int builderId = 1;
}
