/*
 * Sends the stored statistics string in the background. The task reads the pending parameters from
 * PrefsStore, appends the saved out modules, posts the result through HttpManager and clears the
 * stored values when the reply is blank. A lock shared by all instances lets only one upload run
 * at a time.
 */
package com.garvotor.insdk;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.garvotor.insdk.matrix.HttpManager;
import com.garvotor.insdk.utils.LogUtil;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 
 * @description：供SDK使用的状态上传类，在后台进行；
 */

public final class StateUploadTask extends AsyncTask {

    private static String TAG = "StateUpdateAsyncTask";
    private static Lock lock = new ReentrantLock();

    private Context context;
    private HttpManager httpManager;

    public StateUploadTask(Context ctx) {
        this.context = ctx;
        this.httpManager = new HttpManager(ctx);
        LogUtil.debug();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        lock.lock();
        String pIn = PrefsStore.getInParam(context);
        if (pIn != null) {
            LogUtil.debug();
            String pOut = PrefsStore.getOutParam(context);
            StringBuffer strBuffer = new StringBuffer(pIn);
            LogUtil.debug();
            if (pOut != null) {
                // The 8 skipped characters are the length of &module=. A | is inserted only when
                // modules already follow the marker, and a string without the marker gets one
                // added before the out value.
                int index = strBuffer.lastIndexOf("&module=");
                if (index != -1) {
                    String modules = strBuffer.substring(index + 8);
                    strBuffer.append((TextUtils.isEmpty(modules) ? "" : "|") + pOut);
                } else {
                    strBuffer.append("&module=" + pOut);
                }
            }
            String param = strBuffer.toString();
            LogUtil.debug();
            if (!TextUtils.isEmpty(param)) {
                String result = httpManager.request("" + param);
                LogUtil.debug();
                // Only a reply that is empty after trimming counts as success; null or any text
                // keeps the stored parameters for the next attempt.
                if (result != null && result.trim().equalsIgnoreCase("")) {
                    PrefsStore.saveSendTime(context);
                    PrefsStore.clearSavedOut(context);
                    PrefsStore.saveInParam(context, null);
                }
            }
        }
        LogUtil.debug();
        lock.unlock();
        return false;
    }

}
