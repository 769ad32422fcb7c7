package com.garnetix.network;

import com.garnetix.engine.controller.AppController;
import com.garnetix.engine.controller.HostState;
import com.garnetix.utils.PasswordHasher;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

public class NetworkUtils {

    /**
     * Every service is on the one configured address: serverUrl, or fallbackUrl once a request
     * has switched to it.
     */
    public static String getBaseUrl(String service) {
        return HostState.usingFallbackHost ? getFallbackUrl() : AppController.getInstance().getConfigAttribute("serverUrl");
    }

    public static String getFallbackUrl() {
        return AppController.getInstance().getConfigAttribute("fallbackUrl");
    }

    public static String getErrorMessage(int code) {
        switch (code) {
            case 1:
                return "No network connection.";
            case 2:
                return "The connection timed out.";
            case 4:
                return "Network error.";
            case 6:
                return "The server's answer could not be read.";
            default:
                return "error " + code;
        }
    }

    /**
     * The parameters as one JSON object plus "sign": the MD5 of the values in key order followed
     * by the app key. Null values are left out of both.
     */
    public static String buildSignedParams(String url, Map<String, String> params) {
        JSONObject json = new JSONObject();
        StringBuilder signSource = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
                if (entry.getValue() != null) {
                    json.put(entry.getKey(), entry.getValue());
                    signSource.append(entry.getValue());
                }
            }
            signSource.append(AppController.getInstance().getConfigAttribute("appKey"));
            json.put("sign", PasswordHasher.hash(signSource.toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }
}
