/*
 * Turns a guest account into a named account through the user service's guest_upgrade endpoint,
 * sending the new username, password and email with the guest's id as user_id and its login token.
 * The password is added exactly as passed in. A successful answer must carry user id, display
 * name, login token and extra data; the optional binding array is saved through AppController
 * before onUpgradeSuccess runs. A missing field or any non-zero ret ends in onUpgradeFailed.
 */
package com.garnetix.network;

import com.garnetix.engine.controller.AppController;
import com.garnetix.utils.GarnetixString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GuestUpgradeRequest extends BaseRequest {

    public GuestUpgradeRequest(final String newUsername, final String password, String email,String loginToken,String guestId) {

        super();

        String url = NetworkUtils.getBaseUrl("user") + "/api/usercenter/guest_upgrade";

        setRequestAddress(url);

        addParam("username",newUsername);
        addParam("password",password);
        addParam("email",email);
        addParam("user_id",guestId);
        addParam("login_token",loginToken);

        loadingString = GarnetixString.network_loading_login;

        setResponse(new Response() {

            @Override
            public void onResponse(Result result) {
                int ret = result.getCode();
                JSONObject data = result.getData();
                if (ret == 0) {

                    try {
                        String userId = data.getString("user_id");
                        String displayName = data.getString("display_name");
                        // This login token is the one returned by the server and shadows the
                        // constructor's loginToken argument.
                        String loginToken = data.getString("login_token");
                        String extraData = data.getString("extra_data");
                        JSONArray binding = data.optJSONArray("binding_arr");
                        AppController.getInstance().saveBindingArray(binding);
                        // Reports the new username and password from the constructor, with type
                        // "garnetix".
                        onUpgradeSuccess(newUsername, password, userId, displayName ,loginToken,"garnetix",extraData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Code 6 is the same code OkHttpNetworkClient uses for an unreadable body.
                        onUpgradeFailed(6, NetworkUtils.getErrorMessage(6));
                    }

                } else {
                    onUpgradeFailed(ret, NetworkUtils.getErrorMessage(ret));
                }
            }

        });

    }

    protected abstract void onUpgradeSuccess(String username, String password, String userId, String displayName,String loginToken,String type,String extra);

    protected abstract void onUpgradeFailed(int errorCode, String errorDescription);

}
