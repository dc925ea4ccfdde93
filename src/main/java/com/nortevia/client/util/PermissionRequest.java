/*
 * A builder for runtime permission requests. The caller may set items, a color filter or a style,
 * then call request(). request() drops each permission already granted and opens
 * CusPermissionActivity for the rest, or calls onFinish at once if none remain. Below Android M
 * nothing is checked and onFinish runs immediately. Without setItems, the default items come from
 * three parallel arrays of permissions, names and icons.
 */
package com.nortevia.client.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.nortevia.client.teacherPro.CusPermissionActivity;
import com.nortevia.client.teacherPro.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

/**
 * 动态权限申请工具类
 */
public class PermissionRequest {

    private final Context context;
    private List<PermissionItem> items;
    private PermissionCallback callback;

    /**
     * permissions, icons and the permissionNames resource are matched by index, so the resource
     * array must not have more entries than these two arrays.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};
    private String title;
    private String message;
    private int colorFilter = 0;
    private int styleId = -1;
    private int animStyle = -1;
    private int[] icons = new int[]{R.drawable.permission_ic_storage, R.drawable.permission_ic_location, R.drawable.permission_ic_camera};
    private int permissionType;
    private String[] permissionNames;


    public PermissionRequest(Context context) {
        this.context = context;
        permissionNames = this.context.getResources().getStringArray(R.array.permissionNames);
    }

    public static PermissionRequest create(Context context) {
        return new PermissionRequest(context);
    }

    public PermissionRequest setItems(List<PermissionItem> items) {
        this.items = items;
        return this;
    }

    public PermissionRequest setColorFilter(int colorFilter) {
        this.colorFilter = colorFilter;
        return this;
    }

    public PermissionRequest setStyleId(int styleId) {
        this.styleId = styleId;
        return this;
    }

    /**
     * 是否已经开启权限
     *
     * @param context    上下文
     * @param permission 权限
     * @return true已经开启，false没有开启
     */
    public static boolean hasPermission(final Context context, String permission) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private List<PermissionItem> buildItems() {
        List<PermissionItem> items = new ArrayList<>();
        for (int i = 0; i < permissionNames.length; i++) {
            PermissionItem permissionItem = new PermissionItem(permissions[i], permissionNames[i], icons[i]);
            items.add(permissionItem);
        }
        return items;
    }

    /**
     * 发起权限申请
     */
    public void request(PermissionCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (null != callback)
                callback.onFinish();
            return;
        }
        if (this.items == null) {
            // default build
            this.items = new ArrayList<>();
            this.items.addAll(this.buildItems());
        }

        // Removing through the iterator avoids a ConcurrentModificationException. A list passed to
        // setItems is changed in place, so it must support removal.
        Iterator<PermissionItem> li = this.items.listIterator();
        while (li.hasNext()) {
            PermissionItem item = li.next();
            if (hasPermission(context, item.Permission)) {
                li.remove();
            }
        }
        // The callback is stored before the activity starts; startPermissionActivity hands it over
        // through a static setter, not through the intent.
        this.callback = callback;
        if (this.items.size() > 0) {
            // 跳转到自定义权限申请页面
            startPermissionActivity();
        } else {
            if (null != callback)
                callback.onFinish();
        }
    }

    /**
     * 跳转到权限申请页面
     */
    private void startPermissionActivity() {
        CusPermissionActivity.setCallback(callback);
        Intent intent = new Intent(this.context, CusPermissionActivity.class);
        intent.putExtra("data_title", this.title);
        intent.putExtra("data_permission_type", permissionType);
        intent.putExtra("data_msg", this.message);
        intent.putExtra("data_color_filter", this.colorFilter);
        intent.putExtra("data_style_id", this.styleId);
        intent.putExtra("data_anim_style", this.animStyle);
        // The list is written into the intent as a Serializable, so its PermissionItem elements
        // must be serializable too.
        intent.putExtra("data_permissions", (Serializable) this.items);
        // NEW_TASK lets the activity start from a context that is not an Activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

}
