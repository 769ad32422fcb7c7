/*
 * Common base for SDK API calls: it adds the shared app, language, channel, device and version
 * parameters, shows a loading dialog around each send, and signs all parameters into one form
 * field before the first send. A subclass's setResponse only records its handler in realResponse;
 * the handler registered with NetworkRequest is the wrapper built in the constructor, which
 * resends once for certain result codes and otherwise forwards the result. Subclasses must set the
 * address before connecting, since signing and the resend check read it, and must set a response
 * before a result is forwarded.
 */
package com.garnetix.network;

import android.util.Log;

import com.garnetix.engine.controller.AppController;
import com.garnetix.logging.DeviceLogger;
import com.garnetix.network.Response.Result;
import com.garnetix.utils.GarnetixString;

public class BaseRequest extends NetworkRequest {

    protected static final String TAG = "movgarequest";

    protected String POST_DATA_KEY = "a";

    private Response realResponse;

    /**
     * True until the wrapper decides to resend; after that no further resend happens and
     * onConnectStart skips signing.
     */
    private boolean firstConnect = true;

    protected DeviceLogger logUtil = new DeviceLogger();

    public BaseRequest() {

        addParam("app_id",AppController.getInstance().getAppId());
        addParam("lang",AppController.getInstance().getLanguage());
        addParam("channel_id",AppController.getInstance().getChannelId());
        addParam("udid",AppController.getInstance().getDeviceInfo().udid);
        addParam("app_version", AppController.getInstance().getDeviceInfo().app_version);
        addParam("sdk_version", AppController.SDK_VERSION);
        logUtil.writeLog("GarnetixRequest() init------");
        super.setResponse(new Response() {
            @Override
            public void onResponse(Result result) {
                logUtil.writeLog("GarnetixRequest-----response---"+needRetry(result)+"--"+firstConnect);
                // Example: a first result of 4 from a garnetix.com address clears firstConnect and
                // sends again; if the second result is also 4, it goes to realResponse.
                if (needRetry(result) && firstConnect) {
                    firstConnect = false;
                    // fixHostAddress returns its argument unchanged, so the resend goes to the
                    // same address.
                    setRequestAddress(fixHostAddress(requestAddress));
                    connect();
                    logUtil.writeLog("GarnetixRequest-----response---retry");
                } else {
                    Log.e("", "realResponse = " + realResponse);
                    logUtil.writeLog("GarnetixRequest-----response--else---"+realResponse);
                    realResponse.onResponse(result);
                }
            }
        });
    }

    /**
     * Only addresses containing "garnetix.com" retry. OkHttpNetworkClient produces 2 for a timeout, 4
     * for other I/O errors and 6 for an unreadable body; a server ret with the same value also
     * retries.
     */
    private boolean needRetry(Result result) {
        int index=requestAddress.indexOf("garnetix.com");
        if(index==-1){
            return false;
        }

        logUtil.writeLog("GarnetixRequest----check----needRetry---"+result.getCode());
        boolean retry=false;
        // Code 5 also triggers a resend; code 1, which OkHttpNetworkClient produces when no
        // network is reported, does not.
        if (result.getCode() == 2
                ||result.getCode() == 4
                ||result.getCode() == 5
                ||result.getCode() == 6) {
            retry=true;
        }
        return retry;
    }

    @Override
    public NetworkRequest setResponse(Response response) {
        this.realResponse = response;
        return this;
    }

    protected boolean showProgressDialog = true;

    protected String loadingString = GarnetixString.network_loading_loading;

    public NetworkRequest setLoadingString(String s){
        this.loadingString = s;
        return this;
    }

    public void enableProgressDialog(boolean v){
        this.showProgressDialog = v;
    }

    public boolean isShowProgressDialog() {
        return showProgressDialog;
    }

    public String getLoadingString() {
        return loadingString;
    }

    @Override
    protected void onConnectStart() {
        super.onConnectStart();
        if (showProgressDialog) {
            AppController.getInstance().showLoading(loadingString);
        }
        // After signing, paramMap holds only the signed entry, so a resend reuses it as is instead
        // of signing the signed value again.
        if (firstConnect) {
            String encodedJSON = NetworkUtils.buildSignedParams(getRequestAddress(), paramMap);
            paramMap.clear();
            paramMap.put(POST_DATA_KEY, encodedJSON);
        }
    }

    @Override
    protected void onConnectStop() {
        super.onConnectStop();
        if (showProgressDialog) {
            AppController.getInstance().hideLoading();
        }
    }

    private String fixHostAddress(String url) {
        return url;
    }

}
