package com.tencent.android.tpush.horse;

import java.util.ArrayList;

/** Part of the stand-in for the push service: the access points that the client may connect to. */
public class DefaultServer {
	private static ArrayList<String> apList = new ArrayList<String>();

	public static synchronized void updateApList(ArrayList<String> list) {
		apList = new ArrayList<String>(list);
	}

	public static synchronized ArrayList<String> getApList() {
		return new ArrayList<String>(apList);
	}
}
