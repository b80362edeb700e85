/*
 * Launcher activity that links the native game, through JniProxy, to Android views and to the
 * sign-in and billing calls in Matrix. onCreate reads the net server URL and the debug flag into
 * statics, initialises JniProxy and Matrix, and then builds a handler on the main looper. Each
 * message's what code picks one action: 0 shows HTML, 1 closes it, 2 opens a URL, 10 signs in, 20
 * buys an item and 100 asks about a resource update. All of this view work therefore runs on the
 * UI thread. The session id from sign-in stays on the activity and is later sent as the access
 * token when buying.
 */
package com.daldavel.against.qihoo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Toast;

import com.garvotor.insdk.matrix.Matrix;

public class AgainstWar extends Activity {
	/**
	 * Static so that code outside the activity can send messages to it; it is null until the first
	 * onCreate and is replaced by each later one.
	 */
	public static Handler m_handler;

	// itemId, title, price
	public static String[][] itemsInfo = { { "gold_100", "100 Gold", "1" },
			{ "gold_600", "600 Gold", "6" }, { "gold_1300", "1300 Gold", "12" } };

	/**
	 * Taken from the NET_SERVER_URL meta-data; if the package lookup fails, it keeps its earlier
	 * value.
	 */
	public static String g_netServerUrl;

	/**
	 * True only when the installed app carries FLAG_DEBUGGABLE; it is read once per onCreate.
	 */
	public static boolean g_isDebug;

	/**
	 * Stays null until a code-10 message arrives, so a purchase made before sign-in sends a null
	 * access_token.
	 */
	private String sessionid;

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Only NameNotFoundException is caught; in that case the rest of onCreate still runs.
			g_netServerUrl = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("NET_SERVER_URL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		g_isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		// The handler is assigned only after both inits, so during them m_handler is still unset
		// or belongs to an earlier activity.
		JniProxy.init(this);
		Matrix.init(this);
		// Binding to the main looper makes handleMessage run on the UI thread whichever thread
		// sent the message.
		m_handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				// Codes not listed here are ignored.
				switch (msg.what) {
				case 0:
					showWebView(data.getString("htmlStr"));
					break;
				case 1:
					closeWebView();
					break;
				case 2:
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getString("url"))));
					break;
				case 10:
					// The result is always reported with status 0, whatever login returns.
					sessionid = Matrix.login(AgainstWar.this);
					JniProxy.rspSessionid(0, sessionid);
					break;
				case 20:
					purchase(data.getString("itemId"));
					break;
				case 100:
					showPreResUpdate(data.getInt("sizeCnt"));
					break;
				}
			}
		};
	}

	private void showWebView(String htmlStr) {
		// Only one web view exists at a time; any earlier one is detached before the new one is
		// made.
		closeWebView();
		webView = new WebView(this);
		// With a null base URL the HTML is loaded inline and relative links have no base to
		// resolve against.
		webView.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null);
		// Added on top of the existing content, filling the whole content area.
		addContentView(webView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	private void closeWebView() {
		if (webView != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
			webView = null;
		}
	}

	/**
	 * Builds the pay bundle from the item table through JniProxy. For example, "gold_600" gives
	 * the title "600 Gold" and the amount 6. An unknown item has the price "", which parseInt
	 * rejects before Matrix.pay is reached, so nothing is counted and no toast appears.
	 */
	private void purchase(String itemId) {
		PayVlaueBean bean = new PayVlaueBean();
		bean.product_id = itemId;
		bean.product_name = JniProxy.getTitleByItem(itemId);
		bean.amount = Integer.parseInt(JniProxy.getPriceByItem(itemId));
		bean.access_token = sessionid;
		Bundle values = new Bundle();
		// app_key, private_key and app_order_id come from the bean's own fields and are not set in
		// this method.
		values.putString("app_key", bean.app_key);
		values.putString("private_key", bean.private_key);
		values.putInt("amount", bean.amount);
		values.putString("product_id", bean.product_id);
		values.putString("product_name", bean.product_name);
		values.putString("access_token", bean.access_token);
		values.putString("app_order_id", bean.app_order_id);
		// Status 0 reports success and status 1 reports failure; only a failure also shows a
		// toast.
		if (Matrix.pay(this, values)) {
			JniProxy.rspPurchase(0, itemId);
		} else {
			JniProxy.rspPurchase(1, itemId);
			Toast.makeText(this, R.string.buy_fail, Toast.LENGTH_SHORT).show();
		}
	}

	private void showPreResUpdate(int sizeCnt) {
		// The message is only the raw number, so a size of 2048 shows "2048". Only OK calls
		// rspPreResUpdate, and Cancel just dismisses the dialog.
		new AlertDialog.Builder(this).setMessage(String.valueOf(sizeCnt))
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						JniProxy.rspPreResUpdate();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the activity does not close at once. On OK the
		// native side is told first, then the activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setMessage(R.string.query_quit)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							JniProxy.finish();
							AgainstWar.this.finish();
						}
					}).setNegativeButton(R.string.cancel, null).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
