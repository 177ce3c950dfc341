package com.tencent.android.tpush.service.channel.protocol;

import java.util.ArrayList;

import com.qq.taf.jce.JceStruct;

/** Part of the stand-in for the push service: the server's access point list. */
public final class TpnsGetApListRsp extends JceStruct {
	public ArrayList<String> apList;
}
