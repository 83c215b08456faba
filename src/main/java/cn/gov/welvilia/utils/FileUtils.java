package cn.gov.welvilia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import cn.gov.welvilia.MyApplication;

import java.io.File;

/**
 * Fixed file paths of the app, in its external files directory, or its internal files directory
 * when there is no external storage.
 */
public class FileUtils {

    private static String getPath(String name) {
        File dir = MyApplication.getInstance().getExternalFilesDir(null);
        if (dir == null) {
            dir = MyApplication.getInstance().getFilesDir();
        }
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * Downloaded splash-ad image.
     */
    public static String getAdImg() {
        return getPath("ad_img.jpg");
    }

    /**
     * Scanned front side of the ID card.
     */
    public static String getIDFront() {
        return getPath("id_front.jpg");
    }

    /**
     * Scanned back side of the ID card.
     */
    public static String getIDBack() {
        return getPath("id_back.jpg");
    }

    /**
     * Head photo cut from the front side of the ID card.
     */
    public static String getIDFrontHead() {
        return getPath("id_front_head.jpg");
    }

    public static boolean isExist(String path) {
        return new File(path).exists();
    }

    /**
     * Returns false when nothing was deleted, for example when the file does not exist.
     */
    public static boolean delete(String path) {
        return new File(path).delete();
    }

    /**
     * Download target of the update APK.
     */
    public static String getDownloadApkPath() {
        return getPath("update.apk");
    }

    /**
     * Opens the system package installer for the APK at path. From Android 7 a file:// Uri may not
     * leave the app, so the APK is handed over through the FileProvider (res/xml/file_paths.xml).
     */
    public static void installApk(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(new File(path));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context context = MyApplication.getInstance();
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getInstance().startActivity(intent);
    }
}
