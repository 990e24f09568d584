package com.solretro.modulepermission.permission;

/**
 * 权限申请结果回调: called once every requested permission is granted.
 */
public interface OnPermissionListener {

    /**
     * @param permissions 申请的权限列表
     */
    void onPermissionsSuccess(String[] permissions);
}
