/*
 * Forwards permission calls to Activity, skipping the support library's version fallback.
 */
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

/** 替代 support-v4 的 ActivityCompat：运行时权限的调用直接转给 framework Activity（checkSelfPermission 继承自 ContextCompat） */
public class ActivityCompat extends ContextCompat {

    protected ActivityCompat() {
    }

    /** 结果回到 activity 的 onRequestPermissionsResult */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
