package com.example.plantech3.siji_teacher.weight;

import java.util.List;

/**
 * Answer to a runtime permission request: all granted, or the list of the denied ones.
 */
public interface PermissionListener {

    /**
     * Called only when every requested permission was granted.
     */
    void onGranted();

    /**
     * Holds just the refused permissions.
     */
    void onDenied(List<String> deniedPermissions);
}
