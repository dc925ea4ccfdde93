// Stand-in for the permission library's grid adapter, which no registry serves here: one cell per item, its icon
// tinted with the filter colour over its name.
package me.weyye.hipermission;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class PermissionAdapter extends BaseAdapter {

    private final List<PermissionItem> items;
    // Set by PermissionView from its style and filter colour; a transparent filter leaves the icons as drawn.
    int textColor = 0xFF333333;
    int filterColor;

    public PermissionAdapter(List<PermissionItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        PermissionItem item = items.get(position);

        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView icon = new ImageView(context);
        icon.setImageResource(item.PermissionIconRes);
        icon.setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
        int size = (int) (40 * density + 0.5f);
        cell.addView(icon, new LinearLayout.LayoutParams(size, size));

        TextView name = new TextView(context);
        name.setText(item.PermissionName);
        name.setTextColor(textColor);
        name.setGravity(Gravity.CENTER);
        cell.addView(name);
        return cell;
    }
}
