package com.tencent.android.tpush.service.channel.protocol;

import com.qq.taf.jce.JceStruct;

/** Part of the stand-in for the push service: the server's config. */
public final class TpnsConfigRsp extends JceStruct {
	public String confContent;
}
