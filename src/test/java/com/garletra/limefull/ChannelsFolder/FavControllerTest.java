/*
 * Checks that FavController applies favourite changes only when the main looper runs, and that it
 * notifies its receivers once per applied change.
 */
package com.garletra.limefull.ChannelsFolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class FavControllerTest {

    @Test
    public void changesApplyOnTheMainLooperThenNotifyReceivers() {
        FavController controller = new FavController(new ArrayList<Long>());
        final List<Boolean> notified = new ArrayList<>();
        final FavController c = controller;
        controller.addNotifyDataSetChangedReceiver(new FavController.INotifyDataSetChangedReceiver() {
            @Override
            public void goNotifyDataSetChanged() {
                // Records whether 7 is a favourite at each notification, so the list traces the
                // state after every change.
                notified.add(c.contains(7));
            }
        });
        controller.addFav(7);
        controller.addFav(9);
        assertTrue("applied only when the looper runs", controller.isEmpty());
        shadowOf(getMainLooper()).idle();
        // Ids keep their insertion order and come back as Long values.
        assertEquals(asList(7L, 9L), controller.getList());
        controller.removeFav(7);
        shadowOf(getMainLooper()).idle();
        assertFalse(controller.contains(7));
        // One entry per change: after adding 7, after adding 9, and after removing 7.
        assertEquals(asList(true, true, false), notified);
    }
}
