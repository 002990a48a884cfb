/*
 * Checks that Notificator.show posts a notification carrying the given message as its content
 * text.
 */
package com.garletra.limefull.Dialogs;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificatorTest {

    @Test
    public void showPostsTheMessage() {
        Context context = RuntimeEnvironment.getApplication();
        Notificator.show(context, "Новая передача");
        // Robolectric's notification manager shadow is asked for id 1, so the message must be
        // posted under that id.
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Новая передача", shadowOf(notification).getContentText().toString());
    }
}
