package com.mitarel;

import static com.mitarel.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.mitarel.controller.HomeActivity;
import com.mitarel.database.NoteDBAdapter;
import com.mitarel.notification.FireBaseIntentService;
import com.mitarel.notification.MyFirebaseInstanceIDService;
import com.mitarel.notification.NotificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/** Pushes through the Firebase stand-in and a token refresh. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A 7 x 3 image that the AppServer serves for icon "pic", told apart from the app's logo by its size.
        ImageIO.write(new BufferedImage(7, 3, BufferedImage.TYPE_INT_RGB), "png", new File(AppTestSupport.serverData(), "images/pic.png"));
    }

    /** Delivers a push as the messaging service does and returns the notification it shows. */
    private Notification push(String type, String title, String body, String icon) throws Exception {
        Intent message = new Intent().putExtra("gcm.notification.noType", type)
                .putExtra("gcm.notification.body", title).putExtra("gcm.notification.description", body);
        if (icon != null) {
            message.putExtra("gcm.notification.icon", icon);
        }
        Robolectric.buildService(FireBaseIntentService.class, message).create().startCommand(0, 1);
        Notification[] n = new Notification[1];
        waitFor("the push's notification", () -> {
            List<Notification> now = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
            return !now.isEmpty() && title.equals(String.valueOf((n[0] = now.get(0)).extras.getCharSequence(Notification.EXTRA_TITLE)));
        });
        assertEquals(body, n[0].extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return n[0];
    }

    @Test
    public void updatePushesAreStoredNotifiedAndListedOnTheUpdatesPage() throws Exception {
        push("Update", "Version 2", "Faster charts", "pic");
        Intent open = shadowOf(push("update", "Tip", "Swipe to switch pages", null).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("0", open.getStringExtra("position"));

        NoteDBAdapter db = new NoteDBAdapter(app);
        db.open();
        Cursor c = db.getAllNotifications();
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("pic", c.getString(c.getColumnIndex(NoteDBAdapter.NOTIF_IMAGE)));
        c.moveToNext();
        assertEquals("null", c.getString(c.getColumnIndex(NoteDBAdapter.NOTIF_IMAGE)));
        c.close();
        db.close();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        ListView list = home.findViewById(R.id.notifList);
        assertEquals(2, list.getAdapter().getCount());
        TextView title = list.getAdapter().getView(1, null, list).findViewById(R.id.notifTitle);
        assertEquals("Tip", title.getText().toString());
    }

    @Test
    public void generalPushOpensNotificationActivityWithTitleBodyAndImage() throws Exception {
        Notification n = push("general", "Offer", "Half price today", "pic");
        assertEquals(7, n.getLargeIcon().loadDrawable(app).getIntrinsicWidth());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Offer|Half price today|pic", open.getStringExtra("title") + "|" + open.getStringExtra("body") + "|" + open.getStringExtra("image"));

        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        String text = ((TextView) screen.findViewById(R.id.textViewNoti)).getText().toString();
        assertTrue(text, text.startsWith("Offer") && text.endsWith("Half price today"));
        // The image loads once the screen draws it.
        Drawable image = ((ImageView) screen.findViewById(R.id.notifimg)).getDrawable();
        image.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        waitFor("the AppServer's image", () -> image.getIntrinsicWidth() == 7);

        // A second push, while the first is untapped, opens its own texts.
        open = shadowOf(push("general", "No picture", "Plain text", null).contentIntent).getSavedIntent();
        assertEquals("No picture|Plain text|null", open.getStringExtra("title") + "|" + open.getStringExtra("body") + "|" + open.getStringExtra("image"));

        // An icon that the server can't serve still gives its notification, with no picture.
        assertNull(push("general", "Lost picture", "Still told", "gone").getLargeIcon());
        // A push of another type is notified too, and opens the hub.
        open = shadowOf(push("offer", "Sale", "Ends today", null).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void tokenRefreshStoresDeviceId() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), PreferenceManager.getDefaultSharedPreferences(app).getString("DeviceId", null));
    }
}
