/*
 * Shared string constants; CLIENT_REDIRECT_URI is built from CLIENT_ID once, at class
 * initialization, so later assignments to CLIENT_ID leave it unchanged.
 */
package com.cynovia.kakao;

public class C {

    public static final String PREF_KEY = "com.cjenm.bubblepang";
	public static String CLIENT_ID = "YOUR_CLIENT_ID";
	public static String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
	public static String CLIENT_REDIRECT_URI = "kakao" + CLIENT_ID + "://exec";

}
