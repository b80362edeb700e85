/*
 * Robolectric tests of the SDK helpers. They cover merging and saving state counts, keeping states
 * when an upload fails, zip extraction with escaping entries, dex class loading, mapping networks
 * to type codes, channel and device id lookup, and stripping a file name's extension. Each test
 * starts from cleared SDK caches and the Robolectric application context. Some adjust the shadow
 * telephony, connectivity or package-manager state before calling a helper.
 */
package com.garvotor.insdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.garvotor.insdk.matrix.Matrix;
import com.garvotor.insdk.server.StateServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context ctx;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        ctx = RuntimeEnvironment.getApplication();
    }

    @Test
    public void statesCountAndMergeWithSavedOnes() {
        // Sets a device id so that the saved string carries a mid derived from it.
        shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("12345");
        Matrix.init(ctx);
        SdkStateParams params = SdkStateParams.getInstance(ctx, null);
        // Two logins are saved, then a pay and a login, then two more saves with nothing new. The
        // expected "login-3|pay-1" shows that counts add up per name and that a repeated save does
        // not double them.
        params.addState("login-");
        params.addState("login-");
        params.save(ctx);
        params.addState("pay-");
        params.addState("login-");
        params.save(ctx);
        params.save(ctx);

        String saved = PrefsStore.getInParam(ctx);
        assertTrue(saved, saved.startsWith("appkey=local-app-key&"));
        // The mid holds the encoded device id, not the raw "12345".
        assertTrue(saved, saved.contains("&mid=827ccb0eea8a706c4c34a16891f84e7b&"));
        assertTrue(saved, saved.endsWith("&module=login-3|pay-1"));
        assertEquals("", IdEncoder.encode(null));
    }

    @Test
    public void failedUploadKeepsSavedStates() throws Exception {
        // The server is started and stopped at once, so its port is known but refuses connections
        // and the upload fails.
        HttpServer server = StateServer.start(0, tmp.newFile());
        server.stop(0);
        SdkTestSupport.useStateServer(ctx, server.getAddress().getPort());
        PrefsStore.saveInParam(ctx, "appkey=k&module=pay-1");

        // Runs the upload task directly and waits up to 10 seconds for it.
        new StateUploadTask(ctx).execute(new String[0]).get(10, TimeUnit.SECONDS);

        // After a failed upload the saved states stay exactly as they were.
        assertEquals("appkey=k&module=pay-1", PrefsStore.getInParam(ctx));
    }

    @Test
    public void unzipPlacesEntriesUnderTargetAndSkipsEscapingOnes() throws Exception {
        File zip = tmp.newFile("res.zip");
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        // "../evil.txt" tries to write outside the target directory.
        for (String name : new String[] {"a/b.txt", "../evil.txt", "top.txt"}) {
            zos.putNextEntry(new ZipEntry(name));
            zos.write(name.getBytes("UTF-8"));
        }
        zos.close();
        File out = new File(tmp.getRoot(), "out");
        // The target is passed with a trailing separator, like SdkPaths.dexOutputDir.
        String target = out.getPath() + File.separator;

        // Returns 0 even though one entry was skipped; a missing archive gives -2 instead.
        assertEquals(0, SdkUtils.unzip(zip.getPath(), target));
        assertEquals("a/b.txt", new String(Files.readAllBytes(new File(out, "a/b.txt").toPath()), "UTF-8"));
        assertTrue(new File(out, "top.txt").isFile());
        // The escaping entry must not appear beside the target directory.
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        assertEquals(-2, SdkUtils.unzip(new File(tmp.getRoot(), "none.zip").getPath(), target));
    }

    @Test
    public void loadDexClassMakesOutputDirAndAnswersNullForMissingClass() {
        Matrix.init(ctx);

        // java.lang.String is expected back as the same Class object even though no plugin.dex
        // exists, and the call creates the per-plugin output directory.
        assertSame(String.class, SdkUtils.loadDexClass("plugin.dex", "java.lang.String", "plugin"));
        assertTrue(new File(SdkPaths.dexOutputDir + "plugin").isDirectory());
        // A class that cannot be found gives null instead of an exception.
        assertNull(SdkUtils.loadDexClass("plugin.dex", "com.example.Missing", "plugin"));
    }

    @Test
    public void networkTypeFollowsConnectionAndOperator() {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Expected codes: no active network gives -1, wifi gives 1, LTE gives 3 and an unknown
        // mobile subtype gives -1.
        cm.setActiveNetworkInfo(null);
        assertEquals(-1, SdkUtils.getNetworkType(ctx));
        cm.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0));
        assertEquals(1, SdkUtils.getNetworkType(ctx));
        cm.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals(3, SdkUtils.getNetworkType(ctx));
        cm.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN));
        assertEquals(-1, SdkUtils.getNetworkType(ctx));

        // The GPRS case is checked with a SIM operator and an HTTP proxy set, and is expected to
        // give 2.
        shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "8080");
        try {
            cm.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS));
            assertEquals(2, SdkUtils.getNetworkType(ctx));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    private static NetworkInfo network(int type, int subtype) {
        // Builds a connected, available network of the given type and subtype.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void channelComesFromManifest() {
        // The manifest used in tests declares the channel "local".
        assertEquals("local", SdkUtils.getChannel(ctx));
    }

    @Test
    public void deviceIdNeedsPhoneStatePermission() {
        shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("12345");
        assertEquals("12345", SdkUtils.getDeviceId(ctx));

        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName())
                .requestedPermissions = new String[0];
        assertNull(SdkUtils.getDeviceId(ctx));
    }

    @Test
    public void stripExtensionDropsLastSuffix() {
        // Only the last suffix is removed, so "pack.v2.zip" keeps its inner dot.
        assertEquals("pack.v2", SdkUtils.stripExtension("pack.v2.zip"));
    }
}
