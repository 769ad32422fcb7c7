/*
 * Declares the tracking manager contract by joining BaseManager, Tracker and NotProguard, and
 * holds the shared string constants used as event names and property keys, plus TrackEvent, a
 * mutable event holder. Interface fields are implicitly public static final, so every constant is
 * a compile-time string shared by all implementers and callers.
 */
package com.garnetix.manager;

import com.garnetix.engine.manager.BaseManager;
import com.garnetix.engine.track.Tracker;
import com.garnetix.utils.NotProguard;

import java.util.HashMap;
import java.util.Map;

public interface TrackManager extends BaseManager, Tracker,NotProguard {

    public static final String OPEN = "OPEN";//激活
    public static final String LOGIN = "LOGIN";//登录成功
    public static final String LOGIN_TP = "LOGIN_TP";
    public static final String REGISTER = "REGISTER";//注册成功
    public static final String FINISH_ORDER = "FINISH_ORDER";//订单完成
    public static final String CREATE_ORDER = "CREATE_ORDER";//订单创建
    public static final String VERIFIED_ORDER = "VERIFIED_ORDER";
    public static final String CANCLE_ORDER = "CANCLE_ORDER";
    public static final String COMMAND_LEVEL_EIGHT = "COMMAND_LEVEL_EIGHT";//指挥官等级达到8级
    public static final String FIRST_PURCHASE_USERINFO = "FIRST_PURCHASE_USERINFO";//首充用户信息
    public static final String FIRST_PURCHASE_TIME = "FIRST_PURCHASE_TIME";//首充时间

    /**
     * Some property keys differ from their field names: current holds "currency" and teamCount
     * holds "count", so match on the string value, not the field name.
     */
    public static final String current = "currency";
    public static final String amount_money = "amount_money";
    public static final String COMPLETED_TUTORIAL = "COMPLETED_TUTORIAL";//完成教程
    public static final String COMPLETED_STORY_TAG = "completed_story_tag";//剧情完成任务
    public static final String user_level = "user_level"; //大本营等级
    public static final String command_level = "command_level";//指挥官等级
    public static final String epidemicState = "epidemicState"; //疫情等级
    public static final String legion_state = "legion_state";
    public static final String teamCount = "count";//当前编队数量
    public static final String power = "power";  //战力
    public static final String achieved_level = "achieved_level";
    public static final String time = "time";
    public static final String petriDishLevel = "petriDishLevel";//培养皿等级
    public static final String USER_GROUP_MISSION_TIMES_TAG = "user_group_mission_times_tag";//用户组队次数
    public static final String ACHIEVED_LEVEL_EIGHTY = "ACHIEVED_LEVEL_EIGHTY";
    public static final String USER_FIRST_GROUP_MISSION_TAG = "user_first_group_mission_tag";//用户首次参与单局组队成功
    public static final String isPaid = "isPaid";//是否付费
    public static final String USER_LEVEL_TAG = "user_level_tag";
    /**
     * Values are compared as exact strings, and their case is not uniform: USER_LEVEL_SEVEN and
     * USER_LEVEL_ELEVEN hold upper-case text while USER_LEVEL_THREE, USER_LEVEL_TEN and
     * USER_LEVEL_FIFTEEN hold lower-case text.
     */
    public static final String USER_LEVEL_THREE = "user_level_three";//大本营等级达3
    public static final String USER_LEVEL_SEVEN = "USER_LEVEL_SEVEN";//大本营等级达7
    public static final String USER_LEVEL_TEN = "user_level_ten";//大本营等级达10
    public static final String USER_LEVEL_ELEVEN = "USER_LEVEL_ELEVEN";//大本营等级达11
    public static final String USER_LEVEL_FIFTEEN = "user_level_fifteen";//大本营等级达15

    public static final class TrackEvent {

        private String name;
        private String label;
        private double value;

        /**
         * Starts as an empty HashMap, and setProperties ignores null, so the map is never null and
         * putProperty cannot fail on it.
         */
        private Map<String, String> properties = new HashMap<String, String>();

        /**
         * Returns the live map, not a copy, so a caller's changes show up in the event.
         */
        public Map<String, String> getProperties() {
            return properties;
        }

        /**
         * Keeps the caller's map by reference, so later changes to that map change the event; a
         * null argument leaves the current map in place.
         */
        public void setProperties(Map<String, String> properties) {
            if (properties != null) {
                this.properties = properties;
            }
        }

        public TrackEvent() {}

        public TrackEvent(String name) {
            this();
            this.name = name;
        }

        /**
         * Returns this so calls chain, e.g. new TrackEvent(LOGIN).putProperty(power, "120") adds
         * one entry and yields the same event; an existing key is overwritten.
         */
        public TrackEvent putProperty(String key, String value) {
            this.properties.put(key, value);

            return this;
        }

        public String getName() {
            return this.name;
        }

        public String getLabel() {
            return this.label;
        }

        public double getValue() {
            return this.value;
        }
    }
}
