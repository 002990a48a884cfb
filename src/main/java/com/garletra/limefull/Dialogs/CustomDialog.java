package com.garletra.limefull.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.garletra.limefull.Data.ThemesAppSetting;

public class CustomDialog extends Dialog {

    private Context context = null;

    public CustomDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Builds and returns a new Dialog, not this one. Both arguments are layout resource ids.
     */
    public android.app.Dialog dialog(int themeWhite, int themeDark){
        // custom dialog
        final Dialog dialog = new Dialog(context);
        // Android requires window features to be requested before setContentView, so this must
        // stay first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
            // The theme setting is parsed as an integer: zero picks the white layout, anything else
            // the dark one. A non-numeric value throws NumberFormatException.
            if(Integer.parseInt(ThemesAppSetting.getInstance().getiThemes())!=0) {
                dialog.setContentView(themeDark);
            } else {
                dialog.setContentView(themeWhite);
            }
        return dialog;
    }
}
