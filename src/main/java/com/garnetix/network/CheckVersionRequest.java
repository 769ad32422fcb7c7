/*
 * Asks the server service's check_update endpoint whether the installed app is current. The
 * constructor reads this package's version name and code from PackageManager and sends them; the
 * handler maps ret 0 to onUpToDate, ret 1 to onUpdateAvailable with the response data, and any
 * other code to onCheckFailed with its message.
 */
package com.garnetix.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.garnetix.engine.controller.AppController;
import com.garnetix.utils.Logger;

import org.json.JSONObject;

public abstract class CheckVersionRequest extends BaseRequest {

    public CheckVersionRequest() {

        super();

        String url = NetworkUtils.getBaseUrl("server") + "/api/server/check_update";

        setRequestAddress(url);
        Context context = AppController.getInstance().getContext();
        String packageName = context.getPackageName();
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn("CheckVersionRequest", "Cannot get PackageInfo.");
            Logger.logException(e);
        }

        addParam("version_name", pInfo.versionName);
        // The version code is sent as a decimal string, e.g. 42 becomes "42".
        addParam("version_code", "" + pInfo.versionCode);

        setResponse(new Response() {

            @Override
            public void onResponse(Result result) {

                int ret = result.getCode();

                if (ret == 0) {
                    onUpToDate();
                } else if (ret == 1) {
                    // The data passed on is null when the response had no data object.
                    onUpdateAvailable(result.getData());
                } else {
                    onCheckFailed(ret, NetworkUtils.getErrorMessage(ret));
                }
            }

        });

    }

    protected abstract void onUpToDate();

    protected abstract void onCheckFailed(int errorCode, String errorDescription);

    protected abstract void onUpdateAvailable(JSONObject data);
}
