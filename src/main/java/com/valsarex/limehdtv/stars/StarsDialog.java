/*
 * Builds a rating dialog with the star bar preset to five stars, a send button and an optional
 * feedback e-mail field. dialog() creates and configures a separate StarsDialog instance rather
 * than this one, and returns it unshown. The e-mail field is checked when it loses focus: a valid
 * or empty address enables the send button, an invalid one turns the text red and disables it.
 */
package com.valsarex.limehdtv.stars;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

public class StarsDialog extends Dialog {

    /**
     * Assigned in dialog() to the new dialog's button; the focus listener reads this field when it
     * fires.
     */
    Button sendBtn;
    private Context context;

    public StarsDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    private boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public Dialog dialog(){
        final Dialog dialog = new StarsDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // The content view must be set before the findViewById calls below, or they find no views.
        dialog.setContentView(R.layout.stars);
        RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.stars_bar);
        ratingBar.setRating(5.0f);

        sendBtn = (Button)dialog.findViewById(R.id.send_btn);

        final EditText email = (EditText)dialog.findViewById(R.id.email_feedback);
        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Validate the e-mail once the field loses focus; an empty field is allowed
                if (!hasFocus) {
                    if (email.getText().length() > 0) {
                        if (isValidEmail(email.getText())) {
                            email.setTextColor(Color.BLACK);
                            sendBtn.setTextColor(Color.BLACK);
                            sendBtn.setEnabled(true);
                        } else {
                            // The button stays disabled until focus leaves the field again with a
                            // valid or empty address.
                            email.setTextColor(Color.RED);
                            sendBtn.setTextColor(Color.GRAY);
                            sendBtn.setEnabled(false);
                        }
                    } else {
                        email.setTextColor(Color.BLACK);
                        sendBtn.setTextColor(Color.BLACK);
                        sendBtn.setEnabled(true);
                    }
                }
            }
        });

        // The caller has to show the returned dialog.
        return dialog;
    }
}
