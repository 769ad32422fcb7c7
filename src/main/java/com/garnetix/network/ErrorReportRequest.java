/*
 * Sends an error report to the pingback error_report endpoint through a plain NetworkRequest, so
 * BaseRequest's shared parameters, dialog and resend do not apply; the parameters travel encoded
 * in field "a".
 */
package com.garnetix.network;

import com.garnetix.engine.controller.AppController;

import java.util.Map;

public class ErrorReportRequest extends ReportBase {

    private String reportUrl = NetworkUtils.getBaseUrl("") +"/api/pingback/error_report";
    private NetworkRequest request;
    private String encodedParams;

    public ErrorReportRequest(Map<String, String> paramsMap) {
        request = new NetworkRequest();
        request.setRequestAddress(reportUrl);
        encodedParams = buildEncodedParams(reportUrl, paramsMap,false);
        request.addParam("a", encodedParams);
    }

    public void send() {
        AppController.getInstance().getNetworkClient().connect(request);
    }

}
