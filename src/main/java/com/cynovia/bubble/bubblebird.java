/*
 * Hosts the native game engine as an Android activity and connects it to platform services. The
 * first instance's onCreate picks a storage root, passes paths, app version, memory size and
 * device model to native code, then starts the social, integrity-check and push services.
 * Lifecycle callbacks are forwarded to those services and to the myWebView helper, and IS_SLEEP
 * tracks whether the activity is in the foreground. Many public methods are thin delegates to
 * myWebView, LoadingLayout, the native bridge or the integrity-check library.
 */
package com.cynovia.bubble;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pay.api.APPayResponseInfo;
import com.pay.api.IAPPayGameServiceCallBack;
import com.pay.api.IAPPayOpenServiceCallBack;
import com.cynovia.Debug;
import com.cynovia.Util;
import com.cynovia.WebActivity;
import com.cynovia.kakao.Natives;
import com.cynovia.kakao.SocialManager;
import com.cynovia.kakao.WXManager;
import com.cynovia.util.LoadingLayout;
import com.cynovia.util.LogAsyn;
import com.tencent.android.tpush.XGBasicPushNotificationBuilder;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.kittypong.R;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.qqgamemi.Cocos2dxGameJoyAssistant;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import nmss.app.NmssMid;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;




/**
 * Main activity of the game. An instance created while no other is alive runs the setup in onCreate
 * and becomes the value returned by getInstance(), until it is destroyed.
 */
public class bubblebird extends Cocos2dxActivity implements IAPPayGameServiceCallBack, IAPPayOpenServiceCallBack{

	/**
	 * Gates startnmss: while this is true, startnmss initializes the integrity check and returns a
	 * certificate value instead of an empty string.
	 */
	final private boolean IS_NMSS = true;

	private static bubblebird instance = null;

	static{
		// Runs once when the class is initialized, before onCreate of any instance, so native code
		// is loaded before the engine starts.
		try {
			System.loadLibrary("game");
			System.loadLibrary("tersafe");
		}catch(Exception e) {
			Debug.error( "loadLibrary fail" +e.getMessage());
		}
	}

	/**
	 * Static and shared across activity instances; onCreate creates it once and onDestroy never
	 * resets it, so a recreated activity keeps the same manager.
	 */
	private static SocialManager socialinstance = null;

	public static SocialManager getSocialInstance(){
		return socialinstance;
	}

	private View.OnClickListener exitCloseGameListener;

	LogAsyn logAsyn;

	/**
	 * Used as the log tag and as the name inside ROOT_DIR.
	 */
	private String gameCode = "everypong";
	/**
	 * Both are set by createDirectory and end with a slash; STORAGE_PATH is also handed to native
	 * init.
	 */
	public static String STORAGE_PATH = null;
	public static String SOUND_PATH = null;

	public static bubblebird getInstance() {
		return instance;
	}


	public static int pendingNotificationsCount = 0;

	public static int getPendingNotificationsCount() {
		return pendingNotificationsCount;
	}

	public static void setPendingNotificationsCount(int _pendingNotifications) {
		pendingNotificationsCount = _pendingNotifications;
	}
	
	/**
	 * Passed to Natives.onInit2 along with the storage path and version.
	 */
	final int SOCIAL_CODE = 4;

	/**
	 * Field initializers run in order, so gameCode is already set; with "everypong" this is
	 * "/everypong_wechat/", appended to a storage root whose string has no trailing slash.
	 */
	final String ROOT_DIR = "/"+gameCode+"_wechat/";
	
	/**
	 * Created while the activity is constructed on the main thread, so runOnMainThread posts work
	 * to that thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Holds a localized storage error message from createDirectory or createSubDir, or null;
	 * onCreate passes it to native init.
	 */
	private String mError = null;
	private myWebView myWebview = new myWebView();

	private RelativeLayout mBannerLayout = null;
	public static Rect viewRect = new Rect();

	private LoadingLayout mLoadingLayout = null;

	/**
	 * Starts true and is false only between onResume and onPause.
	 */
	public static boolean IS_SLEEP = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);



		// Created on every instance, including ones that skip the setup block, so addLoading and
		// removeLoading always have a layout to drive.
		mLoadingLayout = new LoadingLayout(this);
		addContentView(mLoadingLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		if (socialinstance == null){
			socialinstance = new WXManager();
		}
		
		// The setup block runs only while no instance exists. onDestroy clears it, so a recreated
		// activity runs the setup again and becomes the instance.
		if (instance == null){
			try {

				// Set first so getInstance returns this activity while the later steps run; if a
				// step throws, instance stays set, the remaining steps are skipped and the message
				// goes to Debug.alert.
				instance = this;

				// Must run before onInit2 because it fills STORAGE_PATH and mError; its boolean
				// result is ignored, so a failure is visible only through mError.
				createDirectory();

				getSocialInstance().init(this);
				
				// Fallback used when the package lookup throws.
				String version = "1.0";
				try {
					PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
					version = pInfo.versionName;
				}
				catch( PackageManager.NameNotFoundException e)
				{
					e.printStackTrace();
				}
				
				int totalmemory = Util.getmemoryTotalKb();
				Natives.onInit2(STORAGE_PATH, mError, version, SOCIAL_CODE,"cn",totalmemory,Build.MODEL);

				myWebview.onCreate(this);

				// Loads the integrity library here; startnmss later calls init on the same object.
				NmssMid.getInstObj().Load();

				initTencentPush();
			}catch(Exception e) {
				Debug.alert("onCreate:"+e.getMessage());
			} 
			
			// Outside the try, so these run even when a setup step threw; the hardware volume keys
			// then adjust the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			Cocos2dxGameJoyAssistant.showAssistant(this);
		}
	}
	
	public boolean isBlueStacks()
	{
		return Util.isx86Port();
	}
	
	public boolean hasPurchase(final String sku){
		return false;
	}

	public void addBanner(){		
		
	}


	public void keepScreenOn(){
		
	}

	public void keepScreenOff(){
		
	}

	/**
	 * Detaches the banner and clears the field, so a second call does nothing.
	 */
	public void removeBanner(){
		if (mBannerLayout != null) {
			ViewManager parent = (ViewManager)mBannerLayout.getParent();
			parent.removeView(mBannerLayout);
			mBannerLayout = null;
		}
	}

	/**
	 * x and y are the position and w and h the size, which myWebView passes on as AbsoluteLayout
	 * parameters.
	 */
	public void addWebView(final String url, final int x, final int y, final int w, final int h){
		myWebview.addWebView(url, x, y, w, h);
	}

	public void invisibleView(){
		myWebview.invisibleView();
	}

	public void visibleView(){
		myWebview.visibleView();
	}

	public void removeWebView(){
		myWebview.removeWebView();
	}

	public void showWebView(final String url, final int x, final int y, final int w, final int h){
		myWebview.showWebView(url, x, y, w, h);
	}
	
	public void showNoticeView(final String url, final int x, final int y, final int w, final int h){
		myWebview.showNoticeView(url, x, y, w, h);
	}
	
	public void showWebViewKeyInput(final String url, final int x, final int y, final int w, final int h){
		myWebview.showWebViewKeyInput(url, x, y, w, h);		
	}
	
	public void buy(String sku) {
		

	}

	public void consume(String sku) {
        
	}
	
	private void addShortcut()
	{
		
	}
	
	
	@Override
    protected void onDestroy() {
        super.onDestroy();      
        WGPlatform.onDestory(this);
        
        Cocos2dxGameJoyAssistant.hideAssistant(this);
        // Clears the static only if this activity owns it, so destroying an instance that skipped
        // setup leaves the live one registered.
        if (instance == this)
        	instance = null;
    }

	@Override
	protected void onResume() {
		// Set before the services are told, so IsSleepMode already reports awake while they
		// resume.
		IS_SLEEP = false;
		if (getSocialInstance() != null)
			getSocialInstance().onResume();
		NmssMid.getInstObj().onResume();
		super.onResume();
		// After super.onResume, myWebView either resumes its timers or rebuilds a view that was
		// lost.
		myWebview.onResume();
		
		WGPlatform.onResume();
	}

	@Override
	protected void onPause() {
		IS_SLEEP = true;
		if (getSocialInstance() != null)
			getSocialInstance().onPause();
		NmssMid.getInstObj().onPause();
		super.onPause();
		
		WGPlatform.onPause();
	}

	public static boolean IsSleepMode(){
		return IS_SLEEP;
	}

	/**
	 * Always posts, so even a call from the main thread runs r later, not inline.
	 */
	public void runOnMainThread(Runnable r) {
		mHandler.post(r);
	}

	/**
	 * Uses external storage when it is mounted, or when it is shared and StatFs still reports free
	 * blocks; any other state falls back to getFilesDir(). For example, a shared state with 0
	 * available blocks gives STORAGE_PATH = filesDir + "/everypong_wechat/" and SOUND_PATH = that
	 * + "sound_cn/". Returns false and sets mError when a directory cannot be created.
	 */
	private boolean createDirectory()
	{
		File userdataDir = getFilesDir();		
		String state = Environment.getExternalStorageState(); 
		File storageDir = Environment.getExternalStorageDirectory();

		Log.d("createDir", "userdataDir : "+userdataDir.toString());
		Log.d("createDir", "storageDir : "+ storageDir.toString());

		String localizePath = "";
		String TEMP;

		Log.d(gameCode, "ExternStorageState:" + state);        
		Log.d(gameCode, "ExternStoragePath:"+storageDir.toString());

		// Queried before the state check because its free block count decides the shared case.
		StatFs stateFs = new StatFs(Environment.getExternalStorageDirectory().getPath());        
		Log.d(gameCode, "AvailableBlocks:"+stateFs.getAvailableBlocks());        
		Log.d(gameCode, "BlockSize:"+stateFs.getBlockSize());

		// falls back to internal storage when external storage is not usable
		boolean check = true; 
		if ( !state.equals(Environment.MEDIA_MOUNTED)) { 
			if ( state.equals(Environment.MEDIA_SHARED) ) {            	
				if ( stateFs.getAvailableBlocks()==0 ) {
					check = false; 
				}
			} 
			else {
				check = false; 
				Log.d(gameCode, "mError : "+ mError);
			}
		}
		if(!check){
			STORAGE_PATH = userdataDir + ROOT_DIR;
			localizePath = userdataDir + ROOT_DIR + "_localizing_chn/";
			SOUND_PATH = userdataDir + ROOT_DIR + "sound_cn/";
			TEMP = userdataDir + ROOT_DIR +"temp/";
			Log.d(gameCode, "localizePath : " + localizePath);
		}
		else
		{
			STORAGE_PATH = storageDir + ROOT_DIR;
			localizePath = storageDir + ROOT_DIR + "_localizing_chn/";
			SOUND_PATH = storageDir + ROOT_DIR + "sound_cn/";
			TEMP = storageDir + ROOT_DIR +"temp/";
			Log.d(gameCode, "localizePath : " + localizePath);
		}

		Log.d(gameCode, "STORAGE_PATH : " + STORAGE_PATH);
		Log.d(gameCode, "SOUND_PATH : " + SOUND_PATH);

		boolean result = true;

		// The && chain stops at the first CreateDir that fails, so later directories are not
		// attempted.
		if (!(Util.CreateDir(STORAGE_PATH) && Util.CreateDir(localizePath) && Util.CreateDir(TEMP) && Util.CreateDir(SOUND_PATH))) {
			mError = getString(R.string.storage_error_4);
			result =false;
		}
		return result;

	}

	/**
	 * Unlike createDirectory, this never falls back to internal storage: it returns false with
	 * mError set when external storage is unusable. For example, dir "save" while mounted creates
	 * storageDir + "/everypong_wechat/save".
	 */
	public boolean createSubDir(String dir) {
		boolean result = false;

		String state = Environment.getExternalStorageState();        
		File storageDir = Environment.getExternalStorageDirectory();        

		if ( state == null || storageDir == null ) {
			mError = getString(R.string.storage_error_1);
		}

		StatFs stateFs = new StatFs(Environment.getExternalStorageDirectory().getPath());        
		if ( !state.equals(Environment.MEDIA_MOUNTED)) { 
			if ( state.equals(Environment.MEDIA_SHARED) ) {            	
				if ( stateFs.getAvailableBlocks()==0 ) { 
					mError = getString(R.string.storage_error_2);
					return result;
				}
			} 
			else { 
				mError = getString(R.string.storage_error_3)+state;
				return result;
			}
		}        
		String makeDir = storageDir + ROOT_DIR + dir; 
		result =  Util.CreateDir(makeDir);
		return result;        
	}

	/**
	 * Opens the store page for a fixed package id through a market: URI.
	 */
	public void openMarket(){
		Intent intent = new Intent(Intent.ACTION_VIEW); 
		intent.addCategory(Intent.CATEGORY_DEFAULT); 
		intent.setData(Uri.parse("market://details?id=com.example.kittypongWechat")); 
		startActivity(intent);
	}

	public void openMarketByPackageName(String packageName){
		Intent intent = new Intent(Intent.ACTION_VIEW); 
		intent.addCategory(Intent.CATEGORY_DEFAULT);   
		intent.setData(Uri.parse("market://details?id="+packageName));
		startActivity(intent);
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {          
		super.onActivityResult(requestCode, resultCode, data);            
	}

	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		if (getSocialInstance() != null)
			getSocialInstance().onNewIntent(intent);
		
		WGPlatform.handleCallback(intent);
	}	
	
	
	/**
	 * The URL is passed through the static WebActivity.SetUrl before the activity starts, not as
	 * an intent extra.
	 */
	public void openUrl( String _url ){

		WebActivity.SetUrl(_url);
		Intent intent = new Intent(this, WebActivity.class);
		startActivity(intent);


	}

	/**
	 * Also returns false when the lookup throws; the exception is only logged.
	 */
	public boolean isInstallCheatApp(String app){

		boolean result = false;
		
		try{
			result = Util.isInstalledApplications(this, app);
		} catch(Exception e){
			Debug.error(e.getMessage());
		}
		return result;
	}

	/**
	 * Launches the app when it has a launcher intent and otherwise opens its store page; any
	 * exception from either path is logged, not rethrown.
	 */
	public void excuteApp(String appPackageName){
		try{
			Intent intent = getPackageManager().getLaunchIntentForPackage(appPackageName);
			if(intent != null) {
				startActivity(intent);
			}
			else{
				openMarketByPackageName(appPackageName);
			}
		} catch (Exception e){
			Debug.error(e.getMessage());
		}
	}

	/**
	 * An app counts as installed only if it has a launch intent, so an installed app with no
	 * launcher activity reports false.
	 */
	public boolean isInstalledApp(String appPackageName){
		Intent intent = getPackageManager().getLaunchIntentForPackage(appPackageName);
		if (intent != null){
			return true;
		}
		else{
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the web view is shown and focused: it steps back in page
		// history, or, with no history, tells native code through onWebviewPopup. Otherwise the
		// default handling applies.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(myWebview.isShowView() && myWebview.isFocusView()){
				if(myWebview.canGoBak())
				{
					myWebview.goBack();
				}
				else{
					Natives.onWebviewPopup();
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Logs device memory figures, then per-process memory for every running process; the TreeMap
	 * orders processes by ascending pid.
	 */
	void getMemInfo()
	{
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);

		Log.i("eveypong-memInfo", " memoryInfo.availMem " + memoryInfo.availMem + "\n" );
		Log.i("eveypong-memInfo", " memoryInfo.lowMemory " + memoryInfo.lowMemory + "\n" );
		Log.i("eveypong-memInfo", " memoryInfo.threshold " + memoryInfo.threshold + "\n" );

		Map<Integer, String> pidMap = new TreeMap<Integer, String>();
		List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningApps)
		{
			pidMap.put(runningAppProcessInfo.pid, runningAppProcessInfo.processName);
		}

		Collection<Integer> keys = pidMap.keySet();

		// Each call passes a one-element pid array, so the returned info matches exactly that pid
		// and its name from pidMap.
		for(int key : keys) 
		{
			int pids[] = new int[1];
			pids[0] = key;
			android.os.Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(pids);
			for(android.os.Debug.MemoryInfo pidMemoryInfo: memoryInfoArray)
			{
				Log.i("eveypong-memInfo", String.format("** MEMINFO in pid %d [%s] **\n",
						pids[0],
						pidMap.get(pids[0])));
				Log.i("eveypong-memInfo", " pidMemoryInfo.getTotalPrivateDirty(): " + pidMemoryInfo.getTotalPrivateDirty() + "\n");
				Log.i("eveypong-memInfo", " pidMemoryInfo.getTotalPss(): " + pidMemoryInfo.getTotalPss() + "\n");
				Log.i("eveypong-memInfo", " pidMemoryInfo.getTotalSharedDirty(): " + pidMemoryInfo.getTotalSharedDirty()+ "\n");
			}
		}
	}
	
	public void startAlarm(String delaysec, String title, String msg, String strRequestCode){
	
	}
	
	
	public void cancelAlarm(){
		
	}
	
	

	public void removeLoading(){
		mLoadingLayout.stop();
	}


	/**
	 * Forwards all twelve layout values unchanged, with this activity as context.
	 */
	public void addLoading(int leftX, int topY, int sizeX, int sizeY, int x, int y, int width, int height,  int sizeW, int sizeH, int resX, int resY) {
		mLoadingLayout.start(this, leftX, topY, sizeX, sizeY, x, y, width, height, sizeW, sizeH, resX, resY);
	}




	@Override
	public void PayGameNeedLogin() {
		
	}

	@Override
	public void PayGameServiceCallBack(APPayResponseInfo payResponseInfo) {
		// Payment results go to the social manager whenever one exists.
		if (getSocialInstance() != null)
			getSocialInstance().onPaymentResult(payResponseInfo);
		
	}
	
	public boolean isWifi(){
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null on devices without Wi-Fi, which counts as no Wi-Fi.
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnectedOrConnecting();
    }
	
	/**
	 * Called by the integrity library on a detection; the result code is forwarded to native code
	 * through runOnGLThread with a fixed label, so native code receives it on the engine's thread.
	 * The Message only carries the values locally.
	 */
	NmssMid.DetectCallBack NmssDetectCallBack = new NmssMid.DetectCallBack() {
		@Override
		public void onDetectNotify(int resultCode, String strExtraInfo) {
			Log.d("NMSS", "onDetectNotify called");
			Message msg = Message.obtain();
			msg.arg1 = resultCode;
			msg.obj = "Detect Hack";
			final String result = (String)msg.obj;
			
			bubblebird.getInstance().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Natives.onCallbackNmss(resultCode, result);
				}
			});
			
		}
	};

	/**
	 * init registers NmssDetectCallBack for this user, so detections reported after this call
	 * reach onDetectNotify.
	 */
	public String startnmss(String userid , String cervalue){
		if(IS_NMSS){
			NmssMid.getInstObj().init(this, NmssDetectCallBack, userid);
		
			return NmssMid.getInstObj().getCertValue(cervalue);
		}
		return "";
	}
	
	/**
	 * Sends the integrity error log first, then runs the detection.
	 */
	public void DetectAppFalsification(){
		NmssMid.getInstObj().sendLogApkIntgError();
		NmssMid.getInstObj().detectApkIntgError();
	}

	/**
	 * Builds notification style id 1 with the app icon, the default alarm sound, vibration and the
	 * no-clear flag, then registers this device for push.
	 */
	public void initTencentPush(){				

		XGPushConfig.enableDebug(this, true);

		XGBasicPushNotificationBuilder pushBuilder = new XGBasicPushNotificationBuilder();

		pushBuilder.setIcon(R.drawable.icon);

		pushBuilder.setSound(RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM));

		pushBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
		pushBuilder.setFlags(Notification.FLAG_NO_CLEAR);

		XGPushManager.setPushNotificationBuilder(this, 1, pushBuilder);

		registerPush();
	}

	public void registerPush() {
		XGPushManager.registerPush(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A non-null result is shown as a toast, and any non-empty custom content is parsed as
		// JSON; a JSONException is only printed.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click != null) {    
			Toast.makeText(this, "onStart:"+click.toString(), Toast.LENGTH_SHORT).show();

			String custom = click.getCustomContent();
			if (custom != null && custom.length() != 0) {
				try {
					JSONObject obj = new JSONObject(custom);
					Log.d("TPush", "custom-value:"+obj);
					obj.getString("key1");
				} catch (JSONException e) {
					 e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Paired with onActivityStarted in onStart.
		XGPushManager.onActivityStoped(this);
	}
	
	@Override
	public void PayOpenServiceCallBack(APPayResponseInfo payResponseInfo) {
	}

	@Override
	public void PayOpenServiceNeedLogin() {
		
	}

}
