/*
 * reset sets the static fields PrefsStore.prefs and SdkStateParams.instance to null by reflection,
 * so the next use rebuilds them. useStateServer rewrites the package's STATE_SERVER_URL meta-data
 * to a local /state address on the given port.
 */
package com.garvotor.insdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import java.lang.reflect.Field;

/** Clears the SDK's process-wide caches between tests and points it at a test state server. */
public final class SdkTestSupport {

    public static void reset() throws Exception {
        clear(PrefsStore.class.getDeclaredField("prefs"));
        clear(SdkStateParams.class.getDeclaredField("instance"));
    }

    private static void clear(Field field) throws Exception {
        field.setAccessible(true);
        // A null target object works only for static fields; the private fields need setAccessible
        // first.
        field.set(null, null);
    }

    public static void useStateServer(Context ctx, int port) {
        // Changes the shadow package info that HttpManager reads on each request, so later uploads
        // go to this port.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName())
                .applicationInfo.metaData.putString("STATE_SERVER_URL", "http://127.0.0.1:" + port + "/state");
    }
}
