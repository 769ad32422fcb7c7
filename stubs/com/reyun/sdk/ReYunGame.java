/*
 * Stand-in for the ReYun ad-tracking SDK's game tracker (the SDK and its server can't be had
 * here): each call writes its name and arguments to the log, tag "ReYun".
 */
package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;

public class ReYunGame {

    public enum Gender { F }

    public enum QuestStatus { a }

    /**
     * Nothing is sent or queued here, unlike the real tracker, which reports these calls to its
     * service; a caller's effect can be checked only through the "ReYun" log lines.
     */
    static void log(String name, Object... args) {
        Log.i("ReYun", name + " " + Arrays.toString(args));
    }

    public static void startHeartBeat(Context context) {
        log("startHeartBeat");
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        log("initWithKeyAndChannelId", appKey, channelId);
    }

    public static void setLoginWithAccountID(String accountId, int level, String serverId, String roleName, Gender gender, String age) {
        log("setLoginWithAccountID", accountId, level, serverId, roleName, gender, age);
    }

    public static void setRegisterWithAccountID(String accountId, String accountType, Gender gender, String age, String serverId, String roleName) {
        log("setRegisterWithAccountID", accountId, accountType, gender, age, serverId, roleName);
    }

    public static void setPaymentStart(String transactionId, String paymentType, String currencyType, float currencyAmount,
                                       float virtualCoinAmount, String iapName, int iapAmount) {
        log("setPaymentStart", transactionId, paymentType, currencyType, currencyAmount, virtualCoinAmount, iapName, iapAmount);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount,
                                  float virtualCoinAmount, String iapName, int iapAmount, int level) {
        log("setPayment", transactionId, paymentType, currencyType, currencyAmount, virtualCoinAmount, iapName, iapAmount, level);
    }

    public static void setQuest(String questId, QuestStatus status, String questType) {
        log("setQuest", questId, status, questType);
    }

    public static void setEvent(String eventName, Map<String, String> extra) {
        log("setEvent", eventName, extra);
    }

    public static void setEconomy(String itemName, int itemAmount, float itemTotalPrice) {
        log("setEconomy", itemName, itemAmount, itemTotalPrice);
    }

    public static void exitSdk() {
        log("exitSdk");
    }
}
