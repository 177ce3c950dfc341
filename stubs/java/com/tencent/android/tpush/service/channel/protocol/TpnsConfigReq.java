package com.tencent.android.tpush.service.channel.protocol;

import com.qq.taf.jce.JceStruct;

/** Part of the stand-in for the push service: asks the server for the config. */
public final class TpnsConfigReq extends JceStruct {
}
