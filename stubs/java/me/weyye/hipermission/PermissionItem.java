// Stand-in for the permission library's item (a permission, its shown name and icon), which no registry serves here.
package me.weyye.hipermission;

import java.io.Serializable;

public class PermissionItem implements Serializable {

    public String Permission;
    public String PermissionName;
    public int PermissionIconRes;

    public PermissionItem(String permission, String permissionName, int permissionIconRes) {
        Permission = permission;
        PermissionName = permissionName;
        PermissionIconRes = permissionIconRes;
    }
}
