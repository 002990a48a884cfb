/*
 * Checks that StarsDialog sets the send button from its email check each time the email field
 * loses focus. A malformed address disables the button, while a valid address and an empty field
 * both enable it. The focus listener is called directly with hasFocus false to stand for leaving
 * the field.
 */
package com.valsarex.limehdtv.stars;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StarsDialogTest {

    @Test
    public void sendButtonFollowsTheEmailCheckWhenFocusLeaves() {
        Dialog dialog = new StarsDialog(RuntimeEnvironment.getApplication()).dialog();
        dialog.show();
        EditText email = (EditText) dialog.findViewById(R.id.email_feedback);
        Button send = (Button) dialog.findViewById(R.id.send_btn);
        email.setText("not an address");
        email.getOnFocusChangeListener().onFocusChange(email, false);
        assertFalse(send.isEnabled());
        email.setText("viewer@example.org");
        email.getOnFocusChangeListener().onFocusChange(email, false);
        assertTrue(send.isEnabled());
        // An empty field must enable sending, so the email is optional.
        email.setText("");
        email.getOnFocusChangeListener().onFocusChange(email, false);
        assertTrue(send.isEnabled());
    }
}
