/*
 * Bridges the native game library and the Java side. Static methods called from native code either
 * read shared state from AgainstWar or post a Message to AgainstWar.m_handler, whose what code
 * tells the handler which action to run: 0 shows a web view, 1 closes it, 2 opens a URL, 10 asks
 * for a session id, 20 buys an item and 100 starts a resource update. The native methods carry
 * results back to the library, which is loaded once when the class is first initialized.
 */
package com.daldavel.against.qihoo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;

public class JniProxy {
	private static final String TAG = "JniProxy";

	public static Activity s_activity;

	/**
	 * Must run before anything reads s_activity or display; it stores the activity and caches its
	 * default display.
	 */
	public static void init(Activity activity) {
		s_activity = activity;
		display = activity.getWindowManager().getDefaultDisplay();
	}

	public static void showWebView(String htmlStr, int x, int y, int w, int h,
			int type) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("htmlStr", htmlStr);
		data.putInt("", x);
		data.putInt("", y);
		data.putInt("", w);
		data.putInt("", h);
		data.putInt("type", type);
		msg.setData(data);
		msg.what = 0;
		AgainstWar.m_handler.sendMessage(msg);
	}

	public static void closeWebView() {
		Message msg = new Message();
		msg.what = 1;
		AgainstWar.m_handler.sendMessage(msg);
	}

	public static void callWebPage(String url) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("url", url);
		msg.setData(data);
		msg.what = 2;
		AgainstWar.m_handler.sendMessage(msg);
	}

	public static void reqSessionid() {
		Message msg = new Message();
		msg.what = 10; 
		AgainstWar.m_handler.sendMessage(msg);
	}

	/**
	 * Scans itemsInfo from the last row down for a row whose column 0 equals itemId and returns
	 * column 1, or an empty string when nothing matches; a duplicate id resolves to its last row.
	 */
	public static String getTitleByItem(String itemId) {
		int i = AgainstWar.itemsInfo.length - 1;
		while (i >= 0) {
			if (AgainstWar.itemsInfo[i][0].equals(itemId)) {
				break;
			}
			i--;
		}
		if (i >= 0) {
			return AgainstWar.itemsInfo[i][1];

		} else {
			return "";
		}
	}

	/**
	 * Uses the same backward lookup as getTitleByItem, but returns column 2 of the matching row.
	 */
	public static String getPriceByItem(String itemId) {
		int i = AgainstWar.itemsInfo.length - 1;
		while (i >= 0) {
			if (AgainstWar.itemsInfo[i][0].equals(itemId)) {
				break;
			}
			i--;
		}
		if (i >= 0) {
			return AgainstWar.itemsInfo[i][2];

		} else {
			return "";
		}
	}

	/**
	 * Posts message 20 only for an id found in itemsInfo; an unknown id is dropped with no message
	 * and no callback.
	 */
	public static void purchaseByItem(String itemId) {
		int i = AgainstWar.itemsInfo.length - 1;
		while (i >= 0) {
			if (AgainstWar.itemsInfo[i][0].equals(itemId)) {
				break;
			}
			i--;
		}
		if (i >= 0) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("itemId", itemId);
			msg.setData(data);
			msg.what = 20;
			AgainstWar.m_handler.sendMessage(msg);
		}
	}

	public static String getNetServerUrl() {
		return AgainstWar.g_netServerUrl;
	}

	public static boolean getIsDebug() {
		return AgainstWar.g_isDebug;
	}

	public static void preResUpdate(int sizeCnt) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putInt("sizeCnt", sizeCnt);
		msg.setData(data);
		msg.what = 100;
		AgainstWar.m_handler.sendMessage(msg);
	}

	public static native String getTimeStamp();

	public static native String getAppVersion();

	public static native String getArgValue();

	public static native int rspPurchase(int status, String itemId); 

	public static native int rspPreResUpdate();

	public static native int rspSessionid(int status, String sessionid);

	public native static void finish();

	static {
		System.loadLibrary("game");
	}
	static Display display;
}
