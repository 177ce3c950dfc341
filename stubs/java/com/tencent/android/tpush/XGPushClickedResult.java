package com.tencent.android.tpush;

import android.content.Intent;

import com.tencent.android.tpush.service.channel.protocol.TpnsPushMsg;

/** Part of the stand-in for the push client: the push message whose notification opened the app. */
public class XGPushClickedResult {
	private static final String EXTRA_ID = "tpush.msgId", EXTRA_TITLE = "tpush.title",
			EXTRA_CONTENT = "tpush.content", EXTRA_CUSTOM = "tpush.custom";

	private final long msgId;
	private final String title;
	private final String content;
	private final String customContent;

	private XGPushClickedResult(Intent intent) {
		msgId = intent.getLongExtra(EXTRA_ID, 0);
		title = intent.getStringExtra(EXTRA_TITLE);
		content = intent.getStringExtra(EXTRA_CONTENT);
		customContent = intent.getStringExtra(EXTRA_CUSTOM);
	}

	/** Marks the intent that a tap on the message's notification starts. */
	public static void put(Intent intent, TpnsPushMsg msg) {
		intent.putExtra(EXTRA_ID, msg.msgId).putExtra(EXTRA_TITLE, msg.title)
				.putExtra(EXTRA_CONTENT, msg.content).putExtra(EXTRA_CUSTOM, msg.customContent);
	}

	/** The message that the intent was marked with, or null. */
	static XGPushClickedResult from(Intent intent) {
		return intent != null && intent.hasExtra(EXTRA_ID) ? new XGPushClickedResult(intent) : null;
	}

	static void clear(Intent intent) {
		intent.removeExtra(EXTRA_ID);
		intent.removeExtra(EXTRA_TITLE);
		intent.removeExtra(EXTRA_CONTENT);
		intent.removeExtra(EXTRA_CUSTOM);
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushClickedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
				+ ", customContent=" + customContent + "]";
	}
}
