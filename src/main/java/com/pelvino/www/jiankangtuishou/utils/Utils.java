package com.pelvino.www.jiankangtuishou.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvino.www.jiankangtuishou.MyApplication;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * General helpers: toasts, input checks (phone number, password), the app's version, installed
 * apps, the device id and the Uri of a picked picture.
 */
public class Utils {

    /** A mainland mobile number: 11 digits starting with 13-19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 6-15 letters and digits, with at least one of each. */
    private static final Pattern PASSWORD = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,15}$");

    private Utils() {
    }

    /** A short toast on the application context; safe from any thread. */
    public static void showToast(String message) {
        showToast(MyApplication.getInstance(), message);
    }

    /** A short toast on {@code context}'s application; safe from any thread. */
    public static void showToast(final Context context, final String message) {
        if (context == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, message);
                }
            });
            return;
        }
        Toast.makeText(context.getApplicationContext(), message == null ? "" : message, Toast.LENGTH_SHORT).show();
    }

    /** Whether {@code phone} is an 11-digit mainland mobile number (13x-19x). */
    public static boolean checkMobilePhoneNumber(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }

    /** Whether {@code password} has 6-15 characters, only letters and digits, and both kinds. */
    public static boolean checkPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /** The app's version name, empty when unknown. */
    public static String getVersion() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The app's version code, 0 when unknown. */
    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo() {
        Context context = MyApplication.getInstance();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Whether the app with {@code packageName} is installed. */
    public static boolean isInstalledApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The device's ANDROID_ID; a new random id when the system gives none. */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            id = null;
        }
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        return id;
    }

    /**
     * The Uri of the picture returned by a gallery pick. A file Uri of a picture known to the
     * media store is turned into its content Uri (so its DATA column can be queried); any other
     * Uri is returned as it is.
     */
    public static Uri getPictureUri(Intent data, Context context) {
        if (data == null) {
            return null;
        }
        Uri uri = data.getData();
        if (uri == null || !ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri;
        }
        String path = uri.getPath();
        if (path == null) {
            return uri;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns._ID},
                    MediaStore.Images.ImageColumns.DATA + "=?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            }
        } catch (RuntimeException e) {
            // not in the media store: keep the file Uri
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri;
    }
}
