// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (no served version has zzm):
// a push is delivered by starting the service with an Intent carrying the gcm.notification.* extras.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // Messages are handled off the main thread, one at a time, as the messaging library does.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    zzm(intent);
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    public void zzm(Intent intent) {
        onMessageReceived(new RemoteMessage(intent.getExtras()));
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
