/*
 * Plain holder for one stored notification. The setters fill the id and the title, body and time
 * text as given, with nothing checked or parsed, and any field never set stays null.
 */
package com.mitarel.controller.utils;

/**
 * One stored push notification, as the Updates page lists it.
 */
public class Note {
    private int notifId;
    /**
     * The time is kept as text, in whatever format the caller stored.
     */
    private String notificationTitle, notificationBody, notificationTime;

    public void setNotifId(int notifId) {
        this.notifId = notifId;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationBody() {
        return notificationBody;
    }

    public void setNotificationBody(String notificationBody) {
        this.notificationBody = notificationBody;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }
}
