/*
 * Fetches additional user information from the user service's get_additional_userinfos endpoint
 * without a loading dialog. The constructor installs a handler that passes the data object as a
 * JSON string to onRequestSuccess when ret is 0 and otherwise hands the code and its message to
 * onRequestFailed; requestUserInfo rebuilds the parameters and sends.
 */
package com.garnetix.network;

import com.garnetix.engine.controller.AppController;

import org.json.JSONObject;

public abstract class AdditionalUserInfoRequest extends BaseRequest {
    public AdditionalUserInfoRequest() {
        super();
        String url = NetworkUtils.getBaseUrl("user") + "/api/usercenter/get_additional_userinfos";
        setRequestAddress(url);
        showProgressDialog = false;
        setResponse(new Response() {
            @Override
            public void onResponse(Result result) {
                int ret = result.getCode();
                JSONObject data = result.getData();
                if (ret == 0) {
                    onRequestSuccess(data.toString());
                } else {
                    onRequestFailed(ret, NetworkUtils.getErrorMessage(ret));
                }
            }
        });
    }
    public void requestUserInfo(String userId) {
        // Clearing drops the signed entry left by any earlier send, and also the app_version and
        // sdk_version the base constructor added, which are not added back here.
        paramMap.clear();
        addParam("app_id",AppController.getInstance().getAppId());
        addParam("lang",AppController.getInstance().getLanguage());
        addParam("channel_id",AppController.getInstance().getChannelId());
        addParam("udid",AppController.getInstance().getDeviceInfo().udid);
        addParam("user_id",userId);
        // BaseRequest.onConnectStart signs the rebuilt parameters into POST_DATA_KEY.
        connect();
    }

    protected abstract void onRequestSuccess(String result);

    protected abstract void onRequestFailed(int errorCode, String errorDescription);
}
