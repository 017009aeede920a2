// Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api): remembers the alias; no push service here.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static String sAlias;
    private static boolean sPushStopped;

    public static void setAlias(Context context, int sequence, String alias) {
        // Only stored here, while JPush registers the alias with its push server.
        sAlias = alias;
    }

    public static void stopPush(Context context) {
        sPushStopped = true;
    }
}
