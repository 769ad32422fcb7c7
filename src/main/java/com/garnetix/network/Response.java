package com.garnetix.network;

import org.json.JSONObject;

public interface Response {

    void onResponse(Result result);

    /**
     * A result code (see OkHttpNetworkClient) and the answer's data object, which may be null.
     */
    class Result {
        private final int code;
        private final JSONObject data;

        public Result(int code, JSONObject data) {
            this.code = code;
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public JSONObject getData() {
            return data;
        }
    }
}
