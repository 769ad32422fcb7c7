/*
 * Signs report parameters through NetworkUtils, optionally starting from the common parameters of
 * a fresh BaseRequest.
 */
package com.garnetix.network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the reports that are sent outside BaseRequest.
 */
public class ReportBase {

    protected String buildEncodedParams(String url, Map<String, String> params, boolean withCommonParams) {
        Map<String, String> all = new LinkedHashMap<String, String>();
        if (withCommonParams) {
            all.putAll(new BaseRequest().getParamMap());
        }
        // Added after the common set, so a key given in both keeps the caller's value.
        all.putAll(params);
        return NetworkUtils.buildSignedParams(url, all);
    }
}
