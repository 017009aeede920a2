package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * 替代 support-v4 的 FileProvider：只提供 getUriForFile，把文件变成 content://{authority}/root/{绝对路径}
 * （相当于 paths 配置里只有 &lt;root-path name="root" path=""/&gt;）
 */
public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder()
                .scheme("content")
                .authority(authority)
                .encodedPath("/root" + Uri.encode(file.getAbsolutePath(), "/"))
                .build();
    }
}
