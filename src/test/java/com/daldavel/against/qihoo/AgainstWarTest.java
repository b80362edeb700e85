/*
 * Robolectric tests that drive AgainstWar through the JniProxy calls the native game makes. They
 * check what results: views, started intents, toasts, dialogs, and the SDK state string saved by
 * PrefsStore. Work sent to the main-looper handler runs only after idle(), so each call is
 * followed by idle() before its asserts. setUp clears the SDK caches and tearDown sets Matrix back
 * to unpaid, so no test's state leaks into the next.
 */
package com.daldavel.against.qihoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garvotor.insdk.PrefsStore;
import com.garvotor.insdk.SdkStateParams;
import com.garvotor.insdk.SdkTestSupport;
import com.garvotor.insdk.matrix.Matrix;
import com.garvotor.insdk.server.StateServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AgainstWarTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		// PrefsStore and SdkStateParams keep static caches that would otherwise carry saved states
		// from one test to the next.
		SdkTestSupport.reset();
	}

	@After
	public void tearDown() {
		// The paid flag is static, so a test that sets it would make later purchases succeed.
		Matrix.setPaid(false);
	}

	private static AgainstWar launch() {
		return Robolectric.setupActivity(AgainstWar.class);
	}

	private static void idle() {
		// Runs the pending main-looper messages so the handler's work is finished before the
		// asserts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void startReadsServerUrlAndDebugFlag() {
		// Set before launch because onCreate reads the flag only once.
		RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		AgainstWar game = launch();

		assertSame(game, JniProxy.s_activity);
		assertEquals("http://127.0.0.1:8080/", JniProxy.getNetServerUrl());
		assertTrue(JniProxy.getIsDebug());
	}

	@Test
	public void startUploadsSavedStatesOverWifi() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		File states = tmp.newFile();
		// Port 0 picks a free port; each posted body is appended to the file as a line.
		HttpServer server = StateServer.start(0, states);
		try {
			SdkTestSupport.useStateServer(ctx, server.getAddress().getPort());
			// A connected wifi network is set because the upload started during launch is expected
			// to run on it.
			shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
					.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
							ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			// One saved login state gives the upload started by Matrix.init something to send.
			SdkStateParams.getInstance(ctx, null).addState("login-");
			SdkStateParams.getInstance(ctx, null).save(ctx);

			launch();
			// SERIAL_EXECUTOR runs tasks one at a time in order, so waiting on this no-op also
			// waits for any upload queued before it during launch.
			FutureTask uploaded = new FutureTask(new Runnable() {
				public void run() {
				}
			}, null);
			AsyncTask.SERIAL_EXECUTOR.execute(uploaded);
			uploaded.get(10, TimeUnit.SECONDS);
		} finally {
			server.stop(0);
		}

		List<String> lines = Files.readAllLines(states.toPath());
		assertEquals(1, lines.size());
		// Exactly one line, and the saved states are gone afterwards: a successful upload clears
		// them.
		assertTrue(lines.get(0), lines.get(0).endsWith("&module=login-1"));
		assertNull(PrefsStore.getInParam(ctx));
	}

	@Test
	public void webViewShowsOverGameAndCloses() {
		AgainstWar game = launch();
		ViewGroup content = game.findViewById(android.R.id.content);
		// Closing when no web view is shown must do nothing, so the content view starts empty.
		JniProxy.closeWebView();
		idle();

		// Position and size are passed, yet the view is still expected to fill the content.
		JniProxy.showWebView("<p>news</p>", 10, 20, 300, 400, 1);
		idle();
		assertEquals(1, content.getChildCount());
		WebView web = (WebView) content.getChildAt(0);
		assertEquals("<p>news</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, web.getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, web.getLayoutParams().height);

		JniProxy.closeWebView();
		idle();
		assertEquals(0, content.getChildCount());
	}

	@Test
	public void callWebPageOpensTheUrl() {
		AgainstWar game = launch();
		JniProxy.callWebPage("http://localhost/help");
		idle();

		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://localhost/help", intent.getDataString());
	}

	@Test
	public void sessionRequestSignsInAndCountsIt() {
		AgainstWar game = launch();
		JniProxy.reqSessionid();
		idle();

		// Sign-in counts one login state, which is then saved.
		assertTrue(PrefsStore.getInParam(game).endsWith("&module=login-1"));
	}

	@Test
	public void purchaseFailsWithToastUnlessPaid() {
		AgainstWar game = launch();
		// Matrix answers unpaid by default, so the first buy shows the failure toast.
		JniProxy.purchaseByItem("gold_600");
		idle();
		assertEquals(game.getString(R.string.buy_fail), ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		Matrix.setPaid(true);
		JniProxy.purchaseByItem("gold_600");
		idle();
		assertNull(ShadowToast.getLatestToast());
		// pay-2 counts both attempts, the failed one and the paid one.
		assertTrue(PrefsStore.getInParam(game).endsWith("&module=pay-2"));
	}

	@Test
	public void unknownItemHasNoTitleNorPriceAndIsNotBought() {
		AgainstWar game = launch();
		assertEquals("600 Gold", JniProxy.getTitleByItem("gold_600"));
		assertEquals("6", JniProxy.getPriceByItem("gold_600"));
		assertEquals("", JniProxy.getTitleByItem("gold_0"));
		assertEquals("", JniProxy.getPriceByItem("gold_0"));

		// No toast and no saved state, because the purchase stops at the empty price before
		// Matrix.pay.
		JniProxy.purchaseByItem("gold_0");
		idle();
		assertNull(ShadowToast.getLatestToast());
		assertNull(PrefsStore.getInParam(game));
	}

	@Test
	public void resourceUpdateAsksWithItsSize() {
		launch();
		JniProxy.preResUpdate(2048);
		idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("2048", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// OK dismisses the dialog after reporting back to the native side.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void backKeyAsksBeforeQuitting() {
		AgainstWar game = launch();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The dialog is shown directly from onKeyDown, not through the handler, so no idle() is
		// needed before reading it.
		game.dispatchKeyEvent(back);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.query_quit), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// Cancel only dismisses the dialog, and the game keeps running.
		assertFalse(game.isFinishing());

		game.dispatchKeyEvent(back);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game.isFinishing());
	}
}
