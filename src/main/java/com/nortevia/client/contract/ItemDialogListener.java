/*
 * Callback for the confirm and cancel actions of a BaseDialog, passing the dialog and the clicked
 * view.
 */
package com.nortevia.client.contract;

import android.view.View;

import com.nortevia.client.ui.BaseDialog;

public interface ItemDialogListener {
    void onConfirm(BaseDialog dialog, View view);
    void onCancel(BaseDialog dialog, View view);
}
