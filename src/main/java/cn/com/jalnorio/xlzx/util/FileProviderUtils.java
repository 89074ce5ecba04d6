package cn.com.jalnorio.xlzx.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * A Uri for a file that another app (camera, crop) may use: through the app's FileProvider from
 * Android 7 on, a plain file Uri before.
 */
public class FileProviderUtils {

    private static final String AUTHORITY = "cn.com.jalnorio.zqxh.provider";

    public static Uri uriFromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }
}
