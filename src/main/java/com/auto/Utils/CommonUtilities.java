package com.auto.Utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.auto.AppDataBeans;
import com.auto.GlobalApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The content server's addresses, the sticker ids and folders, and the file helpers of the sticker
 * downloads.
 */
public class CommonUtilities {

    /**
     * The content server. The system property "content.server" points runs and tests at the
     * server on this machine. Every path the server sends is relative to this address.
     */
    public static final String ServerDefaultURL = System.getProperty("content.server", "http://localhost:8089/");

    public static final String Sticker_Cat_data_api = ServerDefaultURL + "cat_data";
    public static final String Sticker_data_api = ServerDefaultURL + "sticker_data";
    public static final String Sticker_Single_data_api = ServerDefaultURL + "sticker_single_data";
    public static final String More_app_api = ServerDefaultURL + "application_data";

    /** Sent as app_key with every sticker request. */
    public static final String AppKey = "com.auto.cutophot";

    /** The category and sub-category the stickers panel downloads. */
    public static final String StickerCat = "1";
    public static final String StickerSubCat = "1";

    /**
     * Folder names: on the server, Stickers/ holds the category icons; on the device, Stickers/
     * holds the packs of the stickers panel and Store/ those of the store, each as
     * folder/item/ with a temp/ folder for the zips being downloaded.
     */
    public static final String Stickers = "Stickers/";
    public static final String Store = "Store/";

    /** The store's list of the publisher's apps. */
    public static final String MORE_APPS = "https://play.google.com/store/search?q=com.auto&c=apps";

    private static final String DOWNLOAD_FOLDER = "Cut Paste Frames/";

    /**
     * A new random key for this install's requests.
     */
    public static String generateKey(Context context) {
        return UUID.randomUUID().toString();
    }

    public static String getMoreAppImageURL(AppDataBeans bean) {
        return ServerDefaultURL + bean.getLogo();
    }

    /**
     * Opens the store page of a package.
     */
    public static void getApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Whether folder/item (a pack folder, or a file in it) is on the device, under Store/ when
     * store is true, else under Stickers/.
     */
    public static boolean isStickersFileFound(boolean store, String folder, String item) {
        return new File(getSDCardDownloadPath() + (store ? Store : Stickers) + folder + "/" + item).exists();
    }

    /**
     * The picture at path, or null when there is none.
     */
    public static Bitmap getImage(Context context, String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The download folder: getSDCardDownloadShortPath() inside the app's external files folder,
     * where DownloadManager's setDestinationInExternalFilesDir puts a path that starts with
     * getSDCardDownloadShortPath(). Ends with "/".
     */
    public static String getSDCardDownloadPath() {
        return GlobalApplication.getContext().getExternalFilesDir(null) + "/" + getSDCardDownloadShortPath();
    }

    /**
     * The download folder relative to the app's external files folder. Ends with "/".
     */
    public static String getSDCardDownloadShortPath() {
        return DOWNLOAD_FOLDER;
    }

    /**
     * Unpacks the zip into targetDirectory, keeping the folders inside it.
     */
    public static void unzip(Context context, File zipFile, String targetDirectory) throws IOException {
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(targetDirectory, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int count;
                    while ((count = zis.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zis.close();
        }
    }

    /**
     * Today as yyyy-MM-dd, so it changes once a day.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
