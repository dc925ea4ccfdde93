/*
 * Builds and immediately shows a non-cancelable dialog from the dialog_filedown layout, anchored
 * to the bottom of the screen. The caller then fills in the file size and name, and attaches a
 * label and a click handler to each of the two buttons. Every setter writes into views that the
 * constructor looks up, so the constructor must run first. Only dismiss() closes the dialog.
 */
package com.nortevia.client.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortevia.client.teacherPro.R;

public class FileDownloadDialog {

    Context context;
    AlertDialog dialog;
    TextView fileSizeText;
    TextView fileNameText;
    LinearLayout cancelButton;
    LinearLayout sureButton;
    TextView cancelText;
    TextView sureText;
    TextView filePathText;

    public FileDownloadDialog(Context ctx) {
        context = ctx;
        // 默认不可以点击空白退出
        dialog = new AlertDialog.Builder(context).create();
        // Neither the back key nor a touch outside closes the dialog.
        dialog.setCancelable(false);
        // show() comes before setContentView because an AlertDialog installs its own content on
        // its first show, which would replace a layout set earlier.
        dialog.show();
        Window window = dialog.getWindow();

        window.setContentView(R.layout.dialog_filedown); // 为了避免对话框只按照系统自带的方式显示，设置显示内容

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.BOTTOM); // 窗口位置
        // With bottom gravity, y is an offset up from the bottom edge, so the dialog sits 20
        // pixels above it.
        layoutParams.y=20;
        window.setAttributes(layoutParams);

        fileSizeText = (TextView) window.findViewById(R.id.dialog_file_size);
        fileNameText = (TextView) window.findViewById(R.id.dialog_file_name);
        cancelButton = (LinearLayout) window.findViewById(R.id.btn_dialog_cancal);
        sureButton = (LinearLayout) window.findViewById(R.id.btn_dialog_sure);
        cancelText = (TextView) window.findViewById(R.id.dialog_tv_cancel);
        sureText = (TextView) window.findViewById(R.id.dialog_tv_sure);

        filePathText = (TextView) window.findViewById(R.id.dialog_file_path);

        // The path row is hidden, and no method here shows it again.
        filePathText.setVisibility(View.GONE);
    }

    /**
     * The LinearLayout is the click target and sureText is only its label; the listener is
     * attached as given, so it must call dismiss() itself if the dialog should close.
     */
    public void setSureAction(String message, View.OnClickListener listener) {
        sureText.setText(message);
        sureButton.setOnClickListener(listener);
    }

    public void setCancelAction(String message, View.OnClickListener listener) {
        cancelText.setText(message);
        cancelButton.setOnClickListener(listener);
    }

    public void setFileSize(String fileSize) {
        fileSizeText.setText(fileSize);
    }

    public void setFileName(String filename) {
        fileNameText.setText(filename);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
