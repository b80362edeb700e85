/*
 * Stand-in for the SDK's sign-in and billing entry, whose service is not rebuilt here.
 * login hands back a new session id; pay answers unpaid, and only a test's own call
 * (setPaid) may make it answer paid. Each sign-in and pay counts an SDK state.
 */
package com.garvotor.insdk.matrix;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.garvotor.insdk.SdkPaths;
import com.garvotor.insdk.SdkStateParams;
import com.garvotor.insdk.SdkUtils;

import java.io.File;
import java.util.UUID;

public final class Matrix {

    private static Context context;
    private static boolean paid = false;

    public static void init(Context ctx) {
        context = ctx;
        SdkPaths.dexOutputDir = ctx.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath() + File.separator;
        SdkUtils.startStateUpload(ctx);
    }

    public static String getAppkey() {
        return getMetaData("QHOPENSDK_APPKEY");
    }

    public static String getPrivatekey() {
        return getMetaData("QHOPENSDK_PRIVATEKEY");
    }

    public static String getVersion() {
        return "1.0.0";
    }

    public static String login(Context ctx) {
        countState(ctx, "login-");
        return UUID.randomUUID().toString();
    }

    public static boolean pay(Context ctx, Bundle values) {
        countState(ctx, "pay-");
        return paid;
    }

    /** For tests only. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    private static void countState(Context ctx, String state) {
        SdkStateParams params = SdkStateParams.getInstance(ctx, null);
        params.addState(state);
        params.save(ctx);
    }

    private static String getMetaData(String key) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
