// Stand-in for the permission library's callback, which no registry serves here.
package me.weyye.hipermission;

public interface PermissionCallback {

    void onClose();

    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
