// Stand-in for Firebase Cloud Messaging's RemoteMessage: reads the message from the push's extras.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    public String getFrom() {
        return extras.getString("from");
    }

    public Notification getNotification() {
        return extras.containsKey("gcm.notification.body") ? new Notification() : null;
    }

    public class Notification {
        public String getBody() {
            return extras.getString("gcm.notification.body");
        }
    }
}
