package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

import com.tencent.android.tpush.service.PushService;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the push client (outside code that can't be had here): registers the
 * app with the push service and tells the app which push message opened it.
 */
public class XGPushManager {
	private static final Map<Integer, XGBasicPushNotificationBuilder> builders = new HashMap<Integer, XGBasicPushNotificationBuilder>();

	public static synchronized void setPushNotificationBuilder(Context context, int builderId, XGBasicPushNotificationBuilder builder) {
		builders.put(builderId, builder);
	}

	/** The builder registered under the id, else a plain one with the app's icon. */
	public static synchronized XGBasicPushNotificationBuilder getPushNotificationBuilder(int builderId) {
		XGBasicPushNotificationBuilder builder = builders.get(builderId);
		return builder != null ? builder : new XGBasicPushNotificationBuilder();
	}

	public static void registerPush(Context context) {
		PushService.getInstance().register(context);
	}

	public static void unregisterPush(Context context) {
		PushService.getInstance().unregister(context);
	}

	/** The message whose notification started the activity, or null. */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		return XGPushClickedResult.from(activity.getIntent());
	}

	/** The message has been seen: a later start of the activity does not report it again. */
	public static void onActivityStoped(Activity activity) {
		if (activity.getIntent() != null)
			XGPushClickedResult.clear(activity.getIntent());
	}
}
