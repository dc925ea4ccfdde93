/*
 * Callback for the two buttons of a ConfirmDialog, handing back the dialog together with the
 * clicked view.
 */
package com.nortevia.client.contract;

import android.view.View;

import com.nortevia.client.ui.dialog.ConfirmDialog;

public interface DialogListener {
    void onPositiveClick(ConfirmDialog confirmDialog, View view);
    void onNegativeClick(ConfirmDialog confirmDialog, View view);
}
