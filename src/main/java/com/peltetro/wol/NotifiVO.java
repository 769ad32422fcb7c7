/*
 * Serializable description of a scheduled local notification: an id, a title, a message and three
 * times as longs. Being Serializable lets SerializeObjUtils turn it into Base64 text and back.
 */
package com.peltetro.wol;

import java.io.Serializable;

/**
 * A local notification: shown first at notificationTime, then every intervalTime until endTime
 * (an endTime of -1 schedules one alarm).
 */
public class NotifiVO implements Serializable {
    /**
     * Fixed at 1 so stored copies still deserialize after compatible changes to the class;
     * changing it makes old copies fail to read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id is a String, so compare ids with equals, not ==.
     */
    private String id;
    private String title;
    private String msg;
    private long notificationTime;
    private long intervalTime;
    private long endTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getNotificationTime() {
        return notificationTime;
    }

    public void setNotificationTime(long notificationTime) {
        this.notificationTime = notificationTime;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
