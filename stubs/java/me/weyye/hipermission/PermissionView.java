// Stand-in for the permission library's dialog body, which no registry serves here: a title, a message, a grid of
// the permission items and a button, built in code. The style given to setStyleId is read for
// android:colorBackground (body), android:textColor (title, message, item names) and android:colorAccent
// (button); what it leaves out keeps the defaults below.
package me.weyye.hipermission;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PermissionView extends LinearLayout {

    private final TextView title;
    private final TextView msg;
    private final GridView grid;
    private final Button button;
    private PermissionAdapter adapter;
    private int itemTextColor = 0xFF333333;
    private int filterColor;

    public PermissionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = dp(20);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(Color.WHITE);

        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(itemTextColor);
        addView(title);

        msg = new TextView(context);
        msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        msg.setTextColor(0xFF666666);
        msg.setPadding(0, dp(10), 0, dp(10));
        addView(msg);

        grid = new GridView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Every row is measured, so the grid shows all items inside the dialog.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            }
        };
        grid.setGravity(Gravity.CENTER);
        grid.setVerticalSpacing(dp(10));
        addView(grid);

        button = new Button(context);
        button.setText("确定");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0xFF4CAF50);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(16);
        addView(button, lp);
    }

    public void setGridViewColum(int columns) {
        grid.setNumColumns(columns);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setMsg(String text) {
        msg.setText(text);
    }

    public void setGridViewAdapter(PermissionAdapter adapter) {
        this.adapter = adapter;
        applyItemColors();
        grid.setAdapter(adapter);
    }

    public void setStyleId(int styleId) {
        // Ids in ascending order, as obtainStyledAttributes requires.
        TypedArray a = getContext().obtainStyledAttributes(styleId, new int[]{android.R.attr.colorBackground,
                android.R.attr.textColor, android.R.attr.colorAccent});
        if (a.hasValue(0)) setBackgroundColor(a.getColor(0, Color.WHITE));
        if (a.hasValue(1)) {
            itemTextColor = a.getColor(1, itemTextColor);
            title.setTextColor(itemTextColor);
            msg.setTextColor(itemTextColor);
        }
        if (a.hasValue(2)) button.setBackgroundColor(a.getColor(2, 0));
        a.recycle();
        applyItemColors();
    }

    public void setFilterColor(int color) {
        filterColor = color;
        applyItemColors();
    }

    public void setBtnOnClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    private void applyItemColors() {
        if (adapter == null) return;
        adapter.textColor = itemTextColor;
        adapter.filterColor = filterColor;
        adapter.notifyDataSetChanged();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
