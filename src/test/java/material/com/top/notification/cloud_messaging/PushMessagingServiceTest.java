package material.com.top.notification.cloud_messaging;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import material.com.top.ui.activity.MainActivity;
import material.com.top.app.BigFootApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BigFootApplication.class)
public class PushMessagingServiceTest {

    private List<Notification> receive(Intent push) {
        Robolectric.buildService(PushMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void pushPostsNotificationThatOpensMainActivity() {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "Season 9").putExtra("content", "New maps are here").putExtra("tab", "home");

        List<Notification> posted = receive(push);

        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Season 9", shadowOf(notification).getContentTitle().toString());
        assertEquals("New maps are here", shadowOf(notification).getContentText().toString());
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("push", opened.getStringExtra("from"));
        assertEquals("home", opened.getStringExtra("tab"));

        // a second push opens its own payload, not the first one's
        posted = receive(new Intent(push).putExtra("content", "Highlights saved").putExtra("tab", "moments"));
        assertEquals(2, posted.size());
        for (Notification each : posted) {
            String content = shadowOf(each).getContentText().toString();
            String tab = shadowOf(each.contentIntent).getSavedIntent().getStringExtra("tab");
            assertEquals(content, content.startsWith("New maps") ? "home" : "moments", tab);
        }
    }

    @Test
    public void pushWithoutContentIsDropped() {
        assertTrue(receive(new Intent().putExtra("title", "only a title")).isEmpty());
    }
}
