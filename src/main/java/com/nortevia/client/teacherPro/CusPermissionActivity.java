/*
 * Asks for runtime permissions listed in Intent extras and reports the outcome to a static
 * PermissionCallback. In TYPE_REQUEST mode, the default, it requests only the first listed
 * permission at once with request code 1. Any other type shows a PermissionView dialog whose
 * button requests every listed permission with code 2. onRequestPermissionsResult turns the answer
 * into onGuarantee/onDeny for code 1 or onFinish for code 2, while cancelling the dialog or
 * pressing Back calls onClose. The callback must be set through setCallback before launch, because
 * onDestroy clears it.
 */
package com.nortevia.client.teacherPro;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.nortevia.client.util.ResourceUtils;

import java.util.List;

import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;
import me.weyye.hipermission.PermissionView;

public class CusPermissionActivity extends AppCompatActivity {

    /**
     * Static, so it can be set before the activity exists; one value is shared by all instances.
     */
    private static PermissionCallback callback;

    private int permissionType;
    /**
     * Public and mutable; permissionType is compared with TYPE_REQUEST, and any other value takes
     * the dialog branch.
     */
    public static int TYPE_REQUEST = 1;
    public static int TYPE_GUARANTEE = 2;
    private String customTitle;
    private String customMsg;
    /**
     * Defaults from readIntentExtras: filterColor 0, styleId -1 for the default style, animStyle
     * -1 to keep the dialog's own animation.
     */
    private int filterColor;
    private int styleId;
    private int animStyle;

    private Dialog dialog;
    private List<PermissionItem> permissions;
    private CharSequence appLabel;

    public static void setCallback(PermissionCallback callback) {
        CusPermissionActivity.callback = callback;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared here, so every later launch needs a new setCallback.
        callback = null;

        // Dismisses a dialog still showing, which includes the Back path where notifyCancel
        // finishes without dismissing it.
        if (dialog!=null && dialog.isShowing()) dialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();

        if (permissionType==TYPE_REQUEST){
            // With a missing or empty list, nothing is requested and onCreate returns here.
            if (permissions==null || permissions.size()==0) return;

            startPermissionRequest(new String[]{permissions.get(0).Permission},1);
        }else{
            // The app label fills the default title and message text.
            appLabel = getApplicationInfo().loadLabel(getPackageManager());
            showPermissionDialog();
        }
    }

    /**
     * Uses data_title when it is non-empty; otherwise formats the title resource with the app
     * label.
     */
    private String buildTitle(){
        return TextUtils.isEmpty(customTitle) ? String.format(getString(R.string.permission_dialog_title),appLabel) :
                customTitle;
    }

    private void showPermissionDialog(){
        String title = buildTitle();
        String msg =  TextUtils.isEmpty(customMsg) ? String.format(getString(R.string.permission_dialog_msg),appLabel) :
                customMsg;

        PermissionView view = new PermissionView(this);
        // Columns are the item count capped at 3: two permissions give 2 columns, five give 3.
        view.setGridViewColum(permissions.size() < 3 ? permissions.size() : 3);
        view.setTitle(title);
        view.setMsg(msg);
        view.setGridViewAdapter(new me.weyye.hipermission.PermissionAdapter(permissions));
        // A style id of -1 also replaces filterColor with green. So a passed data_color_filter
        // only takes effect together with a passed data_style_id.
        if (styleId==-1){
            styleId = R.style.PermissionDefaultNormalStyle;
            filterColor = ResourceUtils.getColor(this,R.color.permissionColorGreen);
        }
        view.setStyleId(styleId);
        view.setFilterColor(filterColor);
        view.setBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the system prompt, and all items are requested
                // with code 2.
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                String[] pers = getPermissionNames();
                ActivityCompat.requestPermissions(CusPermissionActivity.this,pers, 2);
            }
        });
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        if (animStyle!=-1) dialog.getWindow().setWindowAnimations(animStyle);
        // Outside touches do not close the dialog; Back is handled by keyListener, and a cancel
        // goes through the listener below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(keyListener);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // A cancelled dialog reports onClose and ends the activity.
                dialogInterface.dismiss();
                if (callback!=null) callback.onClose();
                finish();
            }
        });
        dialog.show();
    }

    private void startPermissionRequest(String []permissions,int requestCode){
        ActivityCompat.requestPermissions(this,permissions,requestCode);
    }
    /**
     * Copies each item's Permission name into an array, in list order.
     */
    private String[] getPermissionNames(){
        String[] pers = new String[permissions.size()];
        for (int i=0;i<permissions.size();i++)
            pers[i] = permissions.get(i).Permission;
        return pers;
    }

    private void readIntentExtras(){
        Intent intent = getIntent();
        permissionType = intent.getIntExtra("data_permission_type",
                        TYPE_REQUEST);
        customTitle = intent.getStringExtra("data_title");
        customMsg = intent.getStringExtra("data_msg");
        filterColor = intent.getIntExtra("data_color_filter",0);
        styleId = intent.getIntExtra("data_style_id",-1);
        animStyle = intent.getIntExtra("data_anim_style",-1);
        // Unchecked cast of the serialized extra; permissions is null when the extra is absent.
        permissions = (List<PermissionItem>)intent.getSerializableExtra("data_permissions");
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);

        switch (requestCode){
            // single permission requested on start
            case 1:
                // Request 1 carries one permission, so only index 0 is read. An interrupted
                // request brings empty arrays and counts as closed.
                if (grantResults.length == 0) {
                    notifyCancel();
                    break;
                }
                // Looks the returned name up again in the list and passes its Permission to the
                // callback with code 0.
                PermissionItem pi = findPermissionItem(permissions[0]);
                String per = pi.Permission;
                if (grantResults[0]== PackageManager.PERMISSION_GRANTED)
                    notifyGuarantee(per,0);
                else notifyDeny(per,0);
                finish();
                break;
            // all permissions requested from the dialog
            case 2:
                // Removes each granted item from the field list (the parameter shadows its name),
                // so only denied ones remain. Example: three requested and two granted leaves one.
                // Then onFinish is reported.
                for (int i=0;i<grantResults.length;i++){
                    if (grantResults[i]==PackageManager.PERMISSION_GRANTED){
                        pi = findPermissionItem(permissions[i]);
                        this.permissions.remove(pi);
                    }
                }
                notifyFinish();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Both notifyFinish and notifyCancel also finish the activity; notifyDeny and notifyGuarantee
     * only report.
     */
    private void notifyFinish(){
        if (callback!=null) callback.onFinish();
        finish();
    }
    private void notifyCancel(){
        if (callback!=null) callback.onClose();
        finish();
    }

    private void notifyDeny(String permission,int code){
        if (callback!=null) callback.onDeny(permission,code);
    }

    private void notifyGuarantee(String permission,int code){
        if (callback!=null) callback.onGuarantee(permission,code);
    }

    /**
     * Linear search by exact name; returns the first match, or null if none matches.
     */
    private PermissionItem findPermissionItem(String permission){
        for (PermissionItem pi : permissions){
            if (pi.Permission.equals(permission))
                return pi;
        }
        return null;
    }

    /**
     * Only the first Back press (repeat count 0) is consumed and reported as a close; other keys
     * fall through to the dialog.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                notifyCancel();
                return true;
            } else
                return false;
        }
    };
}
