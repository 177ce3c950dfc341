/*
 * Bridges Java and native code in both directions. The native declarations have no Java body and
 * take only ints and Strings; their implementations must come from a native library. The static
 * Java methods forward to the bubblebird activity singleton or to its social instance. Most wrap
 * the call in a Runnable posted with runOnMainThread and return at once. The boolean and String
 * queries, sendPacket, startAlram, startnmss, DetectAppFalsification and the keepScreen pair run
 * on whatever thread calls them. A synchronous query made right after a posted action may
 * therefore run before that action does.
 */
package com.cynovia.kakao;

import android.content.Intent;
import android.net.Uri;

import com.cynovia.bubble.bubblebird;
import com.cynovia.util.HttpPacketAsyn;
import com.cynovia.util.LogAsyn;

public class Natives {
    /**
     * Calling any of these native methods before the library that implements it is loaded throws
     * UnsatisfiedLinkError.
     */
    public static native void setStartGameType(int startGameType);

    public static native void onInit(String storeCode, String clientId, String clientPassword);

    public static native void onInit2(String storagePath, String error, String version, int socialCode, String countryCode, int totalMemoryKb, String model);

    public static native void onLogin(int loginPlatform, int code, int action, String userName);

    public static native void onLogout(int loginPlatform, int code, int action, String userName);

    public static native void onUnregister(int result, int unregisterplatform, int unregistercode, String unregistertype);

    public static native void onConsume(int marketid, int resultCode, String orderId, String productId);

    public static native void onLocalUser(int platform, int code, int action, String data);

    public static native void onFriends(int platform, int code, int listSize, String friendsData);

    public static native void onMessage(int platform, int code, int action, String ret);

    public static native void onMessageCurPopup(int platform, int code, int action, String ret);

    public static native void onRecvPacket(int recvid, String url, String data);

    public static native void onWebviewPopup();

    public static native void onUpdateAccessTokenAndRefreshToken(int result, int pushEvent1, int pushEvent2, String text);

    public static native void onShare(int share_platform, int result, int share_type, String share_result);

    public static native void onBuy(int buy_platform, int code, String orderid, String desc);

    public static native void exitGame();

    public static native void onCallbackDataFromTssSdk(int requestCode, String ret);

    public static native void onCallbackWakeup(int requestCode, String ret);

    public static native void onCallbackNmss(int resultCode, String msg);

    public static native void onPayment(int marketid, int resultCode, int purchaseCode, String orderId);

    /**
     * Answered synchronously on the caller's thread and returned directly, unlike the posted
     * methods below, which return void before their work runs.
     */
    public static boolean isInstallCheatApp(String packageId) {
        return bubblebird.getInstance().isInstallCheatApp(packageId);
    }

    /**
     * Reads token state from the social instance right away. A clearToken or login posted just
     * before may not have run yet, so this can still report the earlier state.
     */
    public static boolean hasTocken() {
        return bubblebird.getSocialInstance().hasTockens();
    }

    public static boolean isIntalledQQ() { return bubblebird.getSocialInstance().isInstalledQQ(); }

    public static boolean isIntalledWX() { return bubblebird.getSocialInstance().isInstalledWX(); }

    /**
     * Only queues the clear; when this returns, the token may still be present.
     */
    public static void clearToken() {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getSocialInstance().clearTocken();
            }
        });
    }

    public static void login() {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getSocialInstance().login();
            }
        });
    }

    /**
     * loginType is final so the anonymous Runnable can capture it. The no-argument login() calls a
     * separate overload on the social instance, not this one with a default value.
     */
    public static void login(final int loginType) {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getSocialInstance().login(loginType);
            }
        });
    }

    /**
     * The method name is lowercase here, but it calls localUser on the social instance.
     */
    public static void localuser() {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getSocialInstance().localUser();
            }
        });
    }

    public static void friends() {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getSocialInstance().friends();
            }
        });
    }

    public static void logout() {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getSocialInstance().logout();
            }
        });
    }

    public static void unregister() {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getSocialInstance().unregister();
            }
        });
    }

    /**
     * topic and message are captured and forwarded in the same order; nothing comes back to the
     * caller here.
     */
    public static void message(final String topic, final String message) {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getSocialInstance().message(topic, message);
            }
        });
    }

    public static void messageCurPopup(final String topic, final String message) {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getSocialInstance().messageCurPopup(topic, message);
            }
        });
    }

    /**
     * Purchases and consumption go to the activity instance. sendPaymentInfo and launchPayment go
     * to the social instance instead.
     */
    public static void buy(final String productId) {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getInstance().buy(productId);
            }
        });
    }

    public static void consume(final String orderId) {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getInstance().consume(orderId);
            }
        });
    }

    /**
     * The social call takes price first and productId second, the reverse of this method's order,
     * so both signatures must be kept in step when either changes.
     */
    public static void sendPaymentInfo(final String productId, final float price) {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getSocialInstance().sendPaymentInfo(price, productId);
            }
        });
    }

    public static void openMarket() {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getInstance().openMarket();
            }
        });
    }

    /**
     * LogAsyn receives url and packet through its constructor. The "test" string is only the
     * execute() argument, and only the main-thread post is shown; LogAsyn's own threading is
     * not.
     */
    public static void sendLog(final String url, final String packet) {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                // LogAsyn is constructed and started inside the Runnable, so construction happens
                // on the main thread rather than on the caller's thread.
                LogAsyn p = new LogAsyn(url, packet);
                p.execute("test");
            }
        });
    }

    public static void openUrl(final String url) {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                // Uri.parse does not validate the string. If no installed app can handle the
                // ACTION_VIEW intent, startActivity throws ActivityNotFoundException on the main
                // thread.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                bubblebird.getInstance().startActivity(intent);
            }
        });
    }

    /**
     * Unlike sendLog, nothing is posted here. HttpPacketAsyn is built and executed on the calling
     * thread, with url given to the constructor and text to execute().
     */
    public static void sendPacket(final String url, final String text) {
        HttpPacketAsyn p = new HttpPacketAsyn(url);
        p.execute(text);
    }

    /**
     * Returns the activity's answer synchronously, on the caller's thread.
     */
    public static boolean hasPurchase(final String itemName) {
        return bubblebird.getInstance().hasPurchase(itemName);
    }

    /**
     * The boolean result from the activity comes back on the caller's thread; the directory is not
     * created on the main thread.
     */
    public static boolean createSubDir(final String subDir) {
        return bubblebird.getInstance().createSubDir(subDir);
    }

    /**
     * Position and size reach the activity unchanged; this method makes no range checks.
     */
    public static void showWebView(final String url, final int posX, final int posY, final int width, final int height) {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getInstance().showWebView(url, posX, posY, width, height);
            }
        });
    }

    /**
     * Same geometry as showWebView, but routed to the activity's key-input variant.
     */
    public static void showWebViewKeyInput(final String url, final int posX, final int posY, final int width, final int height) {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getInstance().showWebViewKeyInput(url, posX, posY, width, height);
            }
        });
    }

    public static void removeWebView() {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getInstance().removeWebView();
            }
        });
    }

    public static void invisibleView() {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getInstance().invisibleView();
            }
        });
    }

    public static void visibleView() {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getInstance().visibleView();
            }
        });
    }

    public static void addBanner() {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getInstance().addBanner();
            }
        });
    }

    public static void removeBanner() {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getInstance().removeBanner();
            }
        });
    }

    public static void showNoticeView(final String url, final int posX, final int posY, final int width, final int height) {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getInstance().showNoticeView(url, posX, posY, width, height);
            }
        });
    }

    /**
     * Makes the same activity call as invisibleView(), not removeWebView().
     */
    public static void hideWebView() {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getInstance().invisibleView();
            }
        });
    }

    public static void excuteApp(final String packageId) {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getInstance().excuteApp(packageId);
            }
        });
    }

    public static void openMarketByPackageName(final String packageId) {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getInstance().openMarketByPackageName(packageId);
            }
        });
    }

    /**
     * Both this check and isInstalledApp run synchronously and return the activity's boolean
     * directly.
     */
    public static boolean isBlueStacks() {
        return bubblebird.getInstance().isBlueStacks();
    }

    public static boolean isInstalledApp(final String packageId) {
        return bubblebird.getInstance().isInstalledApp(packageId);
    }

    /**
     * Delay, title, message and request code arrive as Strings and are passed unparsed to
     * startAlarm. This runs on the caller's thread, not the main thread.
     */
    public static void startAlram(final String delaysec, final String title, final String msg, final String strRequestCode) {
        bubblebird.getInstance().startAlarm(delaysec, title, msg, strRequestCode);
    }

    /**
     * Takes three rectangles of four ints each (x, y, width, height). Their suffixes are none, 2
     * and 3, and they are forwarded in that same order.
     */
    public static void addLoading(final int posX_, final int posY_, final int width_, final int height_,
                                  final int posX2_, final int posY2_, final int width2_, final int height2_,
                                  final int posX3_, final int posY3_, final int width3_, final int height3_) {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getInstance().addLoading(posX_, posY_, width_, height_, posX2_, posY2_, width2_, height2_, posX3_, posY3_, width3_, height3_);
            }
        });
    }

    public static void removeLoading() {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getInstance().removeLoading();
            }
        });
    }

    public static void invitefriends(final String topic, final String imgUrl, final String retUrl) {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getSocialInstance().invitefriends(topic, imgUrl, retUrl);
            }
        });
    }

    /**
     * The three parameters go to the social instance unchanged and in order; their meaning is
     * decided there.
     */
    public static void launchPayment(final String parm1, final String parm2, final String parm3) {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getSocialInstance().launchPayment(parm1, parm2, parm3);
            }
        });
    }

    public static boolean isWifi() {
        return bubblebird.getInstance().isWifi();
    }

    public static void updateAccessTokenAndRefreshToken() {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getSocialInstance().updateAccessTokenAndRefreshToken();
            }
        });
    }

    /**
     * imgPath and code pass unchanged to the social instance on the main thread.
     */
    public static void sharePhoto(final String imgPath, final int code) {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getSocialInstance().sharePhoto(imgPath, code);
            }
        });
    }

    public static void sharePhotoTofriends(final String parm1, final String parm2, final String parm3) {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getSocialInstance().sharePhotoTofriends(parm1, parm2, parm3);
            }
        });
    }

    public static void onLoginGameServer() {
        bubblebird.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                bubblebird.getSocialInstance().onLoginGameServer();
            }
        });
    }

    /**
     * Runs on the caller's thread and returns whatever String the activity's startnmss produces.
     */
    public static String startnmss(String userId, String cervalue) {
        return bubblebird.getInstance().startnmss(userId, cervalue);
    }

    /**
     * This call and the two keepScreen calls below are not posted, so they run on the calling
     * thread.
     */
    public static void DetectAppFalsification() {
        bubblebird.getInstance().DetectAppFalsification();
    }

    public static void keepScreenOn() {
        bubblebird.getInstance().keepScreenOn();
    }

    public static void keepScreenOff() {
        bubblebird.getInstance().keepScreenOff();
    }

    /**
     * Read synchronously from the social instance, so it is not ordered after any posted call.
     */
    public static String getWakeplatform() {
        return bubblebird.getSocialInstance().getWakeplatform();
    }
}
