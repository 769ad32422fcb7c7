/*
 * Stand-in for the ReYun ad-tracking SDK's install tracker (the SDK and its server can't be had
 * here): each call writes its name and arguments to the log, tag "ReYun".
 */
package com.reyun.sdk;

import android.content.Context;

public class ReYunTrack {

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        ReYunGame.log("Track.initWithKeyAndChannelId", appKey, channelId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        ReYunGame.log("Track.setLoginSuccessBusiness", accountId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        ReYunGame.log("Track.setRegisterWithAccountID", accountId);
    }

    public static void setPaymentStart(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        ReYunGame.log("Track.setPaymentStart", transactionId, paymentType, currencyType, currencyAmount);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        ReYunGame.log("Track.setPayment", transactionId, paymentType, currencyType, currencyAmount);
    }

    public static void setEvent(String eventName) {
        ReYunGame.log("Track.setEvent", eventName);
    }

    public static void exitSdk() {
        ReYunGame.log("Track.exitSdk");
    }
}
