/*
 * Keeps one embedded WebView laid over the activity at a given position and size, either as a
 * plain page (nViewType 1) or a notice page (nViewType 2), and either can be switched to accept
 * keyboard input. URL, rectangle, type, key-input flag and nViewState (0 after removal, 1 after
 * adding or loading, 2 after invisibleView) are static. They therefore outlive the view, and
 * onResume or visibleView can rebuild a lost view from the last request. onCreate must set the
 * activity first, and since these methods create and change views they belong on the UI thread.
 */
package com.cynovia.bubble;

import android.app.Activity;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

import com.cynovia.Debug;
import com.cynovia.kakao.Natives;

public class myWebView {

	private static int nViewType = 0;
	private static int nViewState = 0;
	private static String strwebUrl = null;
	/**
	 * Stores x and y in left and top but width and height in right and bottom, not edges: x=10,
	 * y=20, w=300, h=200 gives Rect(10, 20, 300, 200).
	 */
	public static Rect viewRect = new Rect();
	/**
	 * Decides whether newly built views swallow key events or accept input.
	 */
	private static boolean iskeyInput = false;
		
	
	Activity mActivity;
	private WebView mWebView = null;
	private ViewGroup mWebViewLayOut = null;

	public void onCreate( Activity act ) {		
		mActivity = act;
	}

	public void addWebView(final String url,final int x,final int y,final int w,final int h){

		try{
			// Only moves 0 to 1; a hidden state 2 stays 2 even though the new view is visible.
			if(nViewState == 0)
				nViewState = 1;

			strwebUrl = url;
			viewRect.left = x;
			viewRect.top = y;
			viewRect.right = w;
			viewRect.bottom = h;

	        mWebView = new WebView( mActivity );                 
	        mWebView.loadUrl(url);
	        mWebView.setHorizontalScrollBarEnabled(false);
	        // Without key input, the listener reports every key as handled, so the page receives
	        // no keys.
	        if(!iskeyInput)
				mWebView.setOnKeyListener(new View.OnKeyListener() {                    
	                   @Override            
	                   public boolean onKey(View v, int keyCode, KeyEvent event) {                    
	                        return true;                  
	                   }
	        	});
	        
	        mWebViewLayOut = new AbsoluteLayout(mActivity);
	        // AbsoluteLayout.LayoutParams takes width, height, x, y in that order.
	        mWebViewLayOut.addView(mWebView, new AbsoluteLayout.LayoutParams(w, h, x, y));
	        // The layer fills the screen; only the WebView inside it is sized and placed.
	        mActivity.addContentView(mWebViewLayOut, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	        
		}catch(Exception e){
			// Clears both references so later calls see no view and build a fresh one.
			mWebView = null;
			mWebViewLayOut = null;
			Debug.error(e.getMessage());
		}
	}

	public void invisibleView()
	{			
		if( mWebView != null) {
			mWebView.setVisibility(View.INVISIBLE);
			nViewState = 2;
		}
	}
	public void visibleView()
	{
		if( mWebView != null) {
			mWebView.setVisibility(View.VISIBLE);
		} else if (strwebUrl != null) {
			iskeyInput =false;
			// With no live view, the last URL and size are used to rebuild a plain web view. After
			// removeWebView, that URL is null and nothing is rebuilt.
			addWebView(strwebUrl, viewRect.left, viewRect.top, viewRect.right, viewRect.bottom);
		}
	}
	
	public boolean isShowView()
	{
		// States 1 and 2 both count as shown, so a hidden view still takes the back-key path in
		// the activity.
		if(nViewState == 0)
			return false;
		else
			return true;
	}
	public boolean isFocusView()
	{
		if (mWebView != null)
		{
			return mWebView.hasFocus();
		}
		else
		{
			return false;
		}
	}
	
	public boolean canGoBak()
	{
		if (mWebView != null)
			return mWebView.canGoBack();
		else
			return false;
	}
	
	public void goBack()
	{
		if (mWebView != null)
			mWebView.goBack();
	}
	
	public void removeWebView(){
		
		// Reset first, so isShowView is false and onResume rebuilds nothing even if the teardown
		// below throws.
		nViewState = 0;
		if( mWebView != null) {
			try
			{				
				ViewManager parent = (ViewManager) mWebViewLayOut.getParent();
				parent.removeView(mWebViewLayOut);
				
				mWebView.clearCache(true);
				mWebView.destroyDrawingCache();
				mWebView.setFocusable(true);
				mWebView.removeAllViews();
				mWebView.clearHistory();
				mWebView.destroy();
				mWebView = null;
				mWebViewLayOut = null;
				
				strwebUrl = null;
				viewRect.setEmpty();
			}catch(Exception e){
				Debug.error(e.getMessage());
			}
		} 
	}	  
	
	/**
	 * Reuses the live view; a null view throws, and the exception is caught and logged.
	 */
	public void setWebView( final String url ) {
		try {
			mWebView.loadUrl(url);
			nViewState = 1;
		}catch( Exception e ) {
			Debug.error(e.getMessage());
		}
	}
	
	public void showWebView(String url,int x,int y,int w,int h){
		
		nViewType = 1;
		iskeyInput =false;
		if( mWebView == null)
			addWebView(url,x,y,w,h);
		else
			setWebView(url);
	}
	
	
	public void showWebViewKeyInput(String url,int x,int y,int w,int h){		
		
		nViewType = 1;
		iskeyInput =true;
		if( mWebView == null)
			addNoticeView(url,x,y,w,h);
		else {
			// A view made by showWebView or showNoticeView takes keys and runs JavaScript from now on.
			mWebView.setOnKeyListener(null);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setWebViewClient(new WebViewClient());
			setNoticeView(url);
		}
		
		// The touch listener is set on both freshly built and reused views.
		if( mWebView != null){			
			mWebView.setFocusable(true);
			mWebView.setFocusableInTouchMode(true);
					
			// request focus on touch so the soft keyboard can be used for input
			mWebView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
			                v.requestFocus();
			            }
						break;
					}
					// Returning false lets the WebView still handle the touch itself.
					return false;
				}
			});
		} 
	}
	
	public void onResume() {
		// State 0, after removal or before any view, makes resume do nothing.
		if( nViewState == 1 || nViewState == 2) {			
			if( mWebView != null) {
				mWebView.resumeTimers();				
			} else {		 
				// Rebuilds a view lost while paused, choosing the type from nViewType. A key-input
				// page is rebuilt as one, and a notice view is rebuilt hidden. If it could not be
				// rebuilt, the resulting null pointer is only logged.
				if(nViewType == 1 && iskeyInput)
					showWebViewKeyInput(strwebUrl, viewRect.left, viewRect.top, viewRect.right, viewRect.bottom);
				else if(nViewType == 1)
					addWebView(strwebUrl, viewRect.left, viewRect.top, viewRect.right, viewRect.bottom);
				else if(nViewType == 2){
					addNoticeView(strwebUrl, viewRect.left, viewRect.top, viewRect.right, viewRect.bottom);
					
					try {			
						mWebView.setVisibility(View.INVISIBLE);
					}
					catch( NullPointerException e ) 
					{
						Debug.error("webview null pointerEception" );		
					}
				}
			}
		}
	}
	
	/**
	 * Like addWebView, but with key input it enables JavaScript and a WebViewClient before
	 * loading; without it, a back key calls onWebviewPopup. Failure here leaves the references as
	 * they were.
	 */
	public void addNoticeView(final String url,final int x,final int y,final int w,final int h){
		try{
			if(nViewState == 0)
				nViewState = 1;

			strwebUrl = url;
			viewRect.left = x;
			viewRect.top = y;
			viewRect.right = w;
			viewRect.bottom = h;

	        mWebView = new WebView( mActivity );  
	        if(iskeyInput){
	        	WebSettings webSettings = mWebView.getSettings();
	        	webSettings.setJavaScriptEnabled(true);
	        	mWebView.setWebViewClient(new WebViewClient());
	        }	               

	        mWebView.loadUrl(url);
	        mWebView.setHorizontalScrollBarEnabled(false);
	        if(!iskeyInput)
				mWebView.setOnKeyListener(new View.OnKeyListener() {                    
	                   @Override            
	                   public boolean onKey(View v, int keyCode, KeyEvent event) {                   
	                        
	                	   if( keyCode == KeyEvent.KEYCODE_BACK) 
	            			{
	            				Natives.onWebviewPopup();
	            			}
	                	   return true;                  
	                   }
	        	});
	        
	        mWebViewLayOut = new AbsoluteLayout(mActivity);
	        mWebViewLayOut.addView(mWebView, new AbsoluteLayout.LayoutParams(w, h, x, y));
	        mActivity.addContentView(mWebViewLayOut, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	        
		}catch(Exception e){
			Debug.error(e.getMessage());
		}
	}
	
	public void setNoticeView( final String url ) {
		try {
			mWebView.loadUrl(url);
			nViewState = 1;
		}catch( Exception e ) {
			Debug.error(e.getMessage());
		}
	}
	
	public void showNoticeView(String url,int x,int y,int w,int h){
		
		// Clearing iskeyInput makes a newly built notice view swallow keys; a reused view keeps
		// its current listeners.
		nViewType = 2;
		iskeyInput = false;
		if( mWebView == null)
			addNoticeView(url,x,y,w,h);
		else
			setNoticeView(url);
	}
}
