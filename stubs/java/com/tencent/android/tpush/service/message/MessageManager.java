package com.tencent.android.tpush.service.message;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.logging.TLog;
import com.tencent.android.tpush.service.ServiceContext;
import com.tencent.android.tpush.service.channel.ChannelRequest;
import com.tencent.android.tpush.service.channel.protocol.TpnsPushMsg;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Part of the stand-in for the push service: shows the messages that the server kept and acks them
 * with the next reconnect. The acked ids are kept in SharedPreferences.
 */
public class MessageManager {
	static final String PREFS = "tpush.message";
	private static final MessageManager instance = new MessageManager();
	private final ArrayList<Long> received = new ArrayList<Long>();

	public static MessageManager getInstance() {
		return instance;
	}

	/** The messages shown since the last reconnect. */
	public synchronized ArrayList<Long> getReceived() {
		return new ArrayList<Long>(received);
	}

	synchronized void forget() {
		received.clear();
	}

	public synchronized void ackMessages(Context context, ArrayList<Long> msgIds) {
		if (msgIds == null)
			return;
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		Set<String> acked = new HashSet<String>(prefs.getStringSet("acked", new HashSet<String>()));
		for (Long id : msgIds)
			acked.add(String.valueOf(id));
		prefs.edit().putStringSet("acked", acked).apply();
		received.removeAll(msgIds);
	}

	public synchronized void handleOfflinePush(ArrayList<TpnsPushMsg> msgs, long timeUs, ChannelRequest req) {
		Context context = ServiceContext.getContext();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (TpnsPushMsg msg : msgs) {
			TLog.i("TPush", "offline message " + msg.msgId + " kept since " + timeUs);
			received.add(msg.msgId);
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			XGPushClickedResult.put(intent, msg);
			PendingIntent tap = PendingIntent.getActivity(context, (int) msg.msgId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			nm.notify((int) msg.msgId, XGPushManager.getPushNotificationBuilder(msg.builderId)
					.build(context, msg.title, msg.content, tap));
		}
	}
}
