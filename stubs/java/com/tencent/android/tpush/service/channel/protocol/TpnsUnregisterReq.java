package com.tencent.android.tpush.service.channel.protocol;

import com.qq.taf.jce.JceStruct;

/** Part of the stand-in for the push service: unregisters a package. */
public final class TpnsUnregisterReq extends JceStruct {
	public String pkgName;
	public long accessId;
}
