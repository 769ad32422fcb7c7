/*
 * Reports install-referrer parameters to the pingback install_referrer endpoint through a plain
 * NetworkRequest, without BaseRequest's shared parameters, dialog or resend; buildEncodedParams
 * packs them into field "a" and send passes the request to the app's network client.
 */
package com.garnetix.network;

import com.garnetix.engine.controller.AppController;

import java.util.Map;

public class InstallReferrerRequest extends ReportBase {

    private String referrerUrl = NetworkUtils.getBaseUrl("") + "/api/pingback/install_referrer";
    private NetworkRequest request;
    private String encodedParams;

    public InstallReferrerRequest(Map<String,String> paramsMap) {

        request = new NetworkRequest();
        request.setRequestAddress(referrerUrl);

        encodedParams = buildEncodedParams(referrerUrl,paramsMap,false);

        request.addParam("a", encodedParams);

    }

    public void send() {
        AppController.getInstance().getNetworkClient().connect(request);
    }
}
