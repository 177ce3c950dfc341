/*
 * Declares what a social backend supplies: setup, login and token handling, user and friend
 * lookups, messaging, sharing, payment hooks and lifecycle hooks. Each method that Natives calls
 * through bubblebird.getSocialInstance() has a matching declaration here. Most methods return
 * void, so their outcomes do not come back to the caller.
 */
package com.cynovia.kakao;

import android.app.Activity;
import android.content.Intent;

import com.pay.api.APPayResponseInfo;

public abstract interface SocialManager {
    /**
     * init is the only method declared to throw a checked exception, so its callers must catch or
     * declare Exception.
     */
    public abstract void init(Activity activity) throws Exception;

    public abstract void setPlatform(int platform);

    public abstract void login();

    public abstract String getUserId();

    public abstract void localUser();

    public abstract void friends();

    public abstract void logout();

    public abstract void unregister();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onNewIntent(Intent intent);

    public abstract void message(String topic, String message);

    public abstract void updateAccessTokenAndRefreshToken();

    public abstract void sharePhoto(String imgPath, int code);

    public abstract void onPaymentResult(APPayResponseInfo result);

    /**
     * price comes before productId, the reverse of the order in Natives.sendPaymentInfo.
     */
    public abstract void sendPaymentInfo(float price, String productId);

    public abstract void onLoginGameServer();

    public abstract void invitefriends(String topic, String imgUrl, String retUrl);

    public abstract void launchPayment(String parm1, String parm2, String parm3);

    public abstract void sharePhotoTofriends(String parm1, String parm2, String parm3);

    public abstract void messageCurPopup(final String topic, final String message);

    public abstract boolean hasTockens();

    public abstract void login(final int platform);

    public abstract void clearTocken();

    public abstract void LogFileWrite(String log);

    public abstract boolean isInstalledQQ();

    public abstract boolean isInstalledWX();

    public abstract String getWakeplatform();
}
