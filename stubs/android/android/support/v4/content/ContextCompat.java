package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Process;

/** 替代 support-v4 的 ContextCompat：直接调用 framework 的对应方法 */
public class ContextCompat {

    protected ContextCompat() {
    }

    /** 本进程是否已获得该权限，返回 PackageManager.PERMISSION_GRANTED 或 PERMISSION_DENIED */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static Drawable getDrawable(Context context, int id) {
        // This always calls Context.getDrawable, which needs API 21; support-v4 falls back to
        // Resources.getDrawable on older releases.
        return context.getDrawable(id);
    }
}
