/*
 * Logs in with a username and password through the user service's login endpoint, sending the
 * password only in hashed form. On ret 0 the answer must contain user_id and extra_data, while
 * display_name, login_token and user_type are optional. The binding array is saved through
 * AppController before onLoginSuccess runs; a missing required field ends in onLoginFailed with
 * code 6, and any other ret is passed to onLoginFailed with its message.
 */
package com.garnetix.network;

import com.garnetix.engine.controller.AppController;
import com.garnetix.utils.Logger;
import com.garnetix.utils.GarnetixString;
import com.garnetix.utils.PasswordHasher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginRequest extends BaseRequest {
    public LoginRequest(final String username, final String password) {
        super();

        String url = NetworkUtils.getBaseUrl("user") + "/api/usercenter/login";

        setRequestAddress(url);
        addParam("username", username);
        addParam("password", PasswordHasher.hash(password));
        // Hidden for a guest, then shown for any stored username other than "garnetix_guest",
        // including null or empty.
        if (AppController.getInstance().getLoginInfo().isGuest()) {
            enableProgressDialog(false);
        }
        String name = AppController.getInstance().getLoginInfo().getUsername();
        if (!"garnetix_guest".equals(name)) {
           enableProgressDialog(true);
            loadingString = GarnetixString.network_loading_login;
        }
        setResponse(new Response() {

            @Override
            public void onResponse(Result result) {
                int ret = result.getCode();
                JSONObject data = result.getData();

                if (ret == 0) {
                    try {
                        String userId = data.getString("user_id");
                        // optString yields an empty string when the key is absent, so these three
                        // fields never make the login fail.
                        String displayName = data.optString("display_name");
                        String loginToken = data.optString("login_token");
                        String userType = data.optString("user_type");
                        // Null when binding_arr is absent; it is saved as is.
                        JSONArray binding = data.optJSONArray("binding_arr");
                        String extraData = data.getString("extra_data");
                        AppController.getInstance().saveBindingArray(binding);
                        Logger.warn("LoginRequest userType = "+userType);
                        // The callback receives the plain password given to the constructor, not
                        // the hashed value that was sent.
                        onLoginSuccess(username, password, userId, displayName ,loginToken,userType,extraData);
                    } catch (JSONException e) {
                        Logger.logException(e);
                        onLoginFailed(6, NetworkUtils.getErrorMessage(6));
                    }

                } else {
                    onLoginFailed(ret, NetworkUtils.getErrorMessage(ret));
                }
            }

        });
    }



    protected abstract void onLoginSuccess(String username, String password, String userId, String displayName ,String loginToken,String userType,String extraData);

    protected abstract void onLoginFailed(int errorCode, String errorDescription);
}
