/*
 * Confirmation dialog built in code: a bold title, grey content text, a one-pixel divider, and
 * cancel and ok buttons of equal width. The constructor builds the view, sets a white rounded
 * window 80% of the screen wide, and shows it at once. The setters therefore change a dialog
 * already on screen. By default each button only closes the dialog. A button set through
 * setPositiveButton or setNegativeButton records whether ok was chosen, then calls the caller's
 * listener without closing.
 */
package com.nortevia.client.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortevia.client.teacherPro.R;
import com.nortevia.client.ui.BaseDialog;
import com.nortevia.client.util.ResourceUtils;

/**
 * 确认对话框：标题、内容、取消和确认两个按钮。创建即显示，按钮的点击由调用方关闭对话框。
 */
public class ConfirmDialog extends BaseDialog {

    private TextView titleText;
    private TextView contentText;
    private TextView negativeButton;
    private TextView positiveButton;
    /**
     * 是否点过确认按钮
     */
    private boolean checked = false;

    public ConfirmDialog(Context context) {
        super(context);
        // The content must be set before the window size and background below, and before show.
        setContentView(createView(context));
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        getWindow().setBackgroundDrawable(background);
        // The width is 80% of the screen width, e.g. 864 pixels on a 1080-pixel screen, and the
        // height follows the content.
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dialog is visible as soon as it is constructed; callers configure texts and buttons
        // afterwards.
        show();
    }

    private View createView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextColor(ResourceUtils.getColor(context, R.color.color_text_dark));
        titleText.setGravity(Gravity.CENTER);
        titleText.setPadding(padding, padding, padding, 0);
        root.addView(titleText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentText.setTextColor(ResourceUtils.getColor(context, R.color.color_text_grey));
        contentText.setLineSpacing(4 * density, 1f);
        contentText.setPadding(padding, (int) (12 * density), padding, padding);
        root.addView(contentText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View divider = new View(context);
        divider.setBackgroundColor(ResourceUtils.getColor(context, R.color.color_divider));
        // A divider one pixel high, whatever the density.
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = createButton(context, android.R.string.cancel, R.color.color_text_grey);
        positiveButton = createButton(context, android.R.string.ok, R.color.color_tag_background);
        // Weight 1 on width 0 splits the row equally; cancel sits on the left and ok on the right,
        // each 48dp tall.
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, (int) (48 * density), 1f));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, (int) (48 * density), 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private TextView createButton(Context context, int textRes, int colorRes) {
        TextView button = new TextView(context);
        button.setText(textRes);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(ResourceUtils.getColor(context, colorRes));
        button.setGravity(Gravity.CENTER);
        button.setClickable(true);
        // Until a caller sets its own listener, a button just closes the dialog.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        return button;
    }

    public void setTitleText(int resId) {
        titleText.setText(resId);
    }

    public void setContentText(int resId) {
        contentText.setText(resId);
    }

    public void setContentText(CharSequence text) {
        contentText.setText(text);
    }

    public void setPositiveButton(int resId, final View.OnClickListener listener) {
        positiveButton.setText(resId);
        // This replaces the default close listener, so the dialog stays open unless the caller's
        // listener closes it.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = true;
                // The flag is set before the listener runs, so isChecked is already true inside
                // it; listener must not be null.
                listener.onClick(v);
            }
        });
    }

    public void setNegativeButton(int resId, final View.OnClickListener listener) {
        negativeButton.setText(resId);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the flag, so isChecked reflects the last of the two buttons pressed.
                checked = false;
                listener.onClick(v);
            }
        });
    }

    /**
     * 确认按钮的可见性，View.GONE 时只留取消按钮
     */
    public void setButtonVisibility(int visibility) {
        positiveButton.setVisibility(visibility);
    }

    /**
     * 0：取消和确认两个按钮；1：只有确认按钮
     */
    public void setMode(int mode) {
        // Only mode 1 hides cancel; any other value shows it.
        negativeButton.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * 是否以确认按钮作答
     */
    public boolean isChecked() {
        // False until ok is pressed through a listener from setPositiveButton; the default close
        // listeners never change it.
        return checked;
    }
}
