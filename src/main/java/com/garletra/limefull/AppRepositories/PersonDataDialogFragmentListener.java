/*
 * Callback for a dialog's positive click and for its cancel.
 */
package com.garletra.limefull.AppRepositories;

import android.support.v4.app.DialogFragment;

interface PersonDataDialogFragmentListener {
    void onDialogPositiveClick(DialogFragment dialog);

    void onCancel(DialogFragment dialog);
}
