package com.garnetix.network;

import android.text.TextUtils;

import com.garnetix.engine.controller.AppController;
import com.garnetix.utils.Logger;
import com.garnetix.utils.GarnetixString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in as a guest. The server returns generated credentials.
 */
public abstract class GuestLoginRequest extends BaseRequest {
    public GuestLoginRequest() {
        super();
        String url = NetworkUtils.getBaseUrl("user") + "/api/usercenter/guest_login";
        setRequestAddress(url);
        // The dialog is hidden for a guest, then shown again when the stored username is set and
        // is not "garnetix_guest". The later check wins.
        if (AppController.getInstance().getLoginInfo().isGuest()) {
            enableProgressDialog(false);
        }
        String name = AppController.getInstance().getLoginInfo().getUsername();
        if (!"garnetix_guest".equals(name) && !TextUtils.isEmpty(name)) {
            enableProgressDialog(true);
            loadingString = GarnetixString.network_loading_login;
        }
        setResponse(new Response() {
            @Override
            public void onResponse(Result result) {
                int ret = result.getCode();
                JSONObject data = result.getData();
                if (ret == 0) {
                    // All six fields are required. If any is missing, the exception is logged and
                    // the login fails as an unreadable answer.
                    try {
                        String userId = data.getString("user_id");
                        String displayName = data.getString("display_name");
                        String loginToken = data.getString("login_token");
                        String username = data.getString("username");
                        String password = data.getString("password");
                        String extraData = data.getString("extra_data");
                        // The account type is always reported as "garnetix_guest".
                        onGuestLoginSuccess(username, password, userId, displayName,
                                loginToken, "garnetix_guest", extraData);
                    } catch (JSONException e) {
                        Logger.logException(e);
                        onGuestLoginFailed(6, NetworkUtils.getErrorMessage(6));
                    }
                } else {
                    onGuestLoginFailed(ret, NetworkUtils.getErrorMessage(ret));
                }
            }
        });
    }

    protected abstract void onGuestLoginSuccess(String username, String password, String userId, String displayName, String loginToken, String type, String extraData);

    protected abstract void onGuestLoginFailed(int errorCode, String errorDescription);
}
