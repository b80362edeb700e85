/*
 * Counts SDK state events in memory and turns them, together with device and app details, into one
 * query-style parameter string. The string is stored through PrefsStore for StateUploadTask to
 * send. addState bumps a per-state count; save merges those counts with the ones already stored,
 * writes the result back and empties the in-memory map. One shared instance exists, built from the
 * context and intent of the first getInstance call.
 */
package com.garvotor.insdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.garvotor.insdk.matrix.Matrix;
import com.garvotor.insdk.utils.LogUtil;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * sdk状态参数类，用来纪录各个状态出现的次数；
 * 
 */
public final class SdkStateParams {

    private static SdkStateParams instance = null;

    private String screenSize = "";
    private String deviceId = "";
    private String userId = "";
    private String sdkVersion = "";
    private String sysVersion = "";
    private String appKey = "";
    private String deviceModel = "";
    private String androidId = "";

    /**
     * Counts added since the last save, keyed by state name; TreeMap keeps the keys sorted, so the
     * module list comes out in a stable order.
     */
    private TreeMap stateMap = null;
    private String moduleKey = "&module=";

    private SdkStateParams(Context sdkCtx, Intent intent) {
        initDeviceInfo(sdkCtx, intent);
        stateMap = new TreeMap();
    }

    /**
     * Arguments after the first call are ignored, because device info is read only in the
     * constructor.
     */
    public static synchronized SdkStateParams getInstance(Context sdkCtx, Intent intent) {
        if (instance == null) {
            instance = new SdkStateParams(sdkCtx, intent);
        }
        return instance;
    }

    /**
     * Parses the text after the last &module= of the stored string. Entries are separated by | and
     * each has the form name-count, and the name is kept with its dash: login-2|pay-1 gives
     * {login-=2, pay-=1}. A missing string, a missing marker or an empty tail gives an empty map.
     */
    private TreeMap readSavedStates(Context sdkCtx) {
        String inParam = PrefsStore.getInParam(sdkCtx);
        TreeMap treeMap = null;
        if (inParam != null) {
            int index = inParam.lastIndexOf(moduleKey);
            if (index != -1) {
                String modules = inParam.substring(index + moduleKey.length());
                if (modules == null || modules.length() == 0) {
                    treeMap = new TreeMap<String, Integer>();
                } else {
                    treeMap = new TreeMap<String, Integer>();
                    String[] mods = modules.split("\\|");
                    for (String mod : mods) {
                        String[] tmp = mod.split("-");
                        treeMap.put(tmp[0] + "-", Integer.parseInt(tmp[1]));
                    }
                }
            } else {
                treeMap = new TreeMap<String, Integer>();
            }
        } else {
            treeMap = new TreeMap<String, Integer>();
        }
        return treeMap;
    }

    /**
     * 拼接为一个state参数；
     */
    private String buildParams(Context sdkCtx) {
        StringBuffer requestParam = new StringBuffer();
        StringBuffer commonStr = new StringBuffer();
        commonStr.append("appkey=" + appKey);
        commonStr.append("&mid=" + deviceId);
        commonStr.append("&SdkVersion=" + sdkVersion);
        commonStr.append("&DChannel=" + SdkUtils.getChannel(sdkCtx));
        commonStr.append("&AndroidModel=" + deviceModel);
        commonStr.append("&Screensize=" + screenSize);
        commonStr.append("&SysVersion=" + sysVersion);
        commonStr.append("&uid=" + userId);
        requestParam.append(commonStr.toString());
        requestParam.append(moduleKey + buildModuleString(sdkCtx));
        return requestParam.toString();
    }

    /**
     * Adds the unsaved counts onto the stored ones and joins each key with its count, using |
     * between entries. For example, stored login-2|pay-1 plus in-memory {login-=1} gives
     * login-3|pay-1.
     */
    private String buildModuleString(Context sdkCtx) {
        StringBuffer buf = new StringBuffer();
        TreeMap map = readSavedStates(sdkCtx);
        // 增加本地统计到In的map中
        if (!stateMap.isEmpty()) {
            Iterator iterator = stateMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                int val = (Integer) stateMap.get(key);
                if (map.containsKey(key)) {
                    val += (Integer) map.get(key);
                }
                map.put(key, val);
            }
        }
        // 拼凑string，处理为需要的格式
        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            int val = (Integer) map.get(key);
            if (buf.length() == 0) {
                buf.append(key + val);
            } else {
                buf.append("|" + key + val);
            }
        }
        return buf.toString();
    }

    /**
     * 保存要上传的state参数；
     */
    public final synchronized void save(Context sdkCtx) {
        // Clearing stateMap after the write stops the same counts from being added again on the
        // next save, since they now live in the stored string.
        if (!TextUtils.isEmpty(buildParams(sdkCtx))) {
            PrefsStore.saveInParam(sdkCtx, buildParams(sdkCtx));
            stateMap.clear();
        }
    }

    /**
     * Synchronized with save, so no count can be added between building the string and clearing
     * the map.
     */
    public final synchronized void addState(String state) {
        if (stateMap.containsKey(state)) {
            int val = (Integer) stateMap.get(state);
            stateMap.put(state, val + 1);
        } else {
            stateMap.put(state, 1);
        }
        LogUtil.debug();
    }

    public final void initDeviceInfo(Context context, Intent intent) {
        // All fields are set inside one try, in order, so an exception from any step stops the
        // remaining assignments and leaves those fields at their earlier values.
        try {
            deviceModel = Build.MODEL;
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            sdkVersion = "Qhopensdk-";
            // Without an intent, the version and app key come from Matrix and the user id is
            // none_login; with an intent, all three come from its extras.
            sdkVersion += intent == null ? Matrix.getVersion() : intent.getStringExtra("insdk_version");
            sysVersion = Build.VERSION.SDK_INT + "";
            appKey = intent == null ? Matrix.getAppkey() : intent.getStringExtra("app_key");
            userId = intent == null ? "none_login" : intent.getStringExtra("");
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            screenSize = display.getWidth() + "" + display.getHeight();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = IdEncoder.encode(tm.getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
