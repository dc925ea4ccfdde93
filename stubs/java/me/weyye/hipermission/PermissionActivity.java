// Stand-in for the permission library's request screen, which no registry serves here: asks the system for one
// permission and answers the waiting callback with onGuarantee or onDeny.
package me.weyye.hipermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

public class PermissionActivity extends Activity {

    static final String EXTRA_PERMISSION = "permission";

    // An Intent cannot carry the callback, so HiPermission leaves it here for the one request in flight.
    static PermissionCallback callback;

    private String permission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permission = getIntent().getStringExtra(EXTRA_PERMISSION);
        ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback cb = callback;
        callback = null;
        if (cb != null) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                cb.onGuarantee(permission, 0);
            else cb.onDeny(permission, 0);
        }
        finish();
    }
}
