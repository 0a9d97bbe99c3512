package meng.bao.show.cc.cshl.utils.tools;

import android.content.Context;

import java.io.File;

public class MyStorageUtils {
    public static final String CACHEPATH = "";

    public static File getExternalCacheDir(Context context) {
        // Android returns null when external storage is unavailable, and so does this method.
        File file = context.getExternalCacheDir();
        return file;
    }

}
