/*
 * Checks that a rating of 4 with an e-mail reaches the backend's rating records. It also checks
 * that a rating of 0 without an e-mail shows the need_email_client toast and records nothing.
 */
package com.garletra.limefull.HttpsConnects;

import android.app.Application;

import com.garletra.limefull.BackendRule;
import com.garletra.limefull.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SendReportTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void ratingFourPostsTheReportToRating() throws Exception {
        SendReport.sendReport(RuntimeEnvironment.getApplication(), "player", "Всё показывает", "viewer@example.org", 4);

        // Polls every 50 ms for up to ten seconds, since the post may land after sendReport
        // returns.
        long deadline = System.currentTimeMillis() + 10000;
        while (server.backend.getRatings().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50);
        Map<String, String> rating = server.backend.getRatings().get(0);
        // The rating arrives as a decimal string, 4 becoming "4.0", and the comment ends with
        // "<br>" and the user's text.
        assertEquals("4.0", rating.get("value"));
        assertEquals("viewer@example.org", rating.get("email"));
        assertTrue(rating.get("comment"), rating.get("comment").endsWith("<br>Всё показывает"));
    }

    @Test
    public void ratingZeroWithoutMailAppAsksForOne() {
        Application app = RuntimeEnvironment.getApplication();
        SendReport.sendReport(app, "player", "Нет звука", null, 0);

        assertEquals(app.getString(R.string.need_email_client), ShadowToast.getTextOfLatestToast());
        assertTrue(server.backend.getRatings().isEmpty());
    }
}
