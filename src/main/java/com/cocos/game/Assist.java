/*
 * Static helpers the game calls for device services: `init` stores the activity context and the
 * vibrator, keeps the screen on and records the start time. `copyText`, `getOsInfo` and `vibrate`
 * all depend on that stored state, so `init` must run before any of them. `getOsInfo` returns
 * device and app version data as Base64-encoded JSON. `unzip` turns a Base64 zip archive into one
 * delimited string. The remaining methods return constant values or only log.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class Assist {

    /**
     * Log tag shared by every message in this class; `SDKHelper` declares the same string
     * separately.
     */
    public static final String TAG = "dogz.log";
    /**
     * Set only by `init`; it must be an Activity, because `init` casts it to Activity and
     * `copyText` casts it to `AppActivity`.
     */
    static private Context context;
    static private long initTimeMillis;

    static private Vibrator vibrator;

    public Assist() {
    }

    /**
     * Always reports false, so callers never see a re-login request from here.
     */
    public static boolean checkReLogin() {
        return false;
    }

    /**
     * Work is posted with `runOnUiThread` because clipboard access goes through the activity; a
     * `context` that is null or not an `AppActivity` fails here on the calling thread, before
     * anything is posted.
     */
    public static void copyText(String txt) {
        Log.d(TAG, "copyText1->:" + txt);
        ((AppActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip gets a null label and holds `txt` as plain text, replacing whatever was
                // on the clipboard.
                cmb.setPrimaryClip(ClipData.newPlainText(null, txt));
                if (cmb.hasPrimaryClip()) {
                    cmb.getPrimaryClip().getItemAt(0).getText();
                }
            }
        });
    }

    public static void debugPrint(String message) {
        Log.d(TAG, message);
    }

    /**
     * Always an empty string.
     */
    public static String getLoginSuccessResp() {
        return "";
    }

    /**
     * Builds a JSON object with `buildCode`, `osVersion`, `gameVersion` and `model`, then
     * Base64-encodes its UTF-8 bytes with `NO_WRAP` so the result is one line. If the package
     * lookup fails, the encoded object is empty. Any other exception, such as `init` not yet run,
     * yields "".
     */
    public static String getOsInfo() {
        try {
            String release = android.os.Build.VERSION.RELEASE;    //version
            String make = Build.MANUFACTURER;
            String model = Build.MODEL;
            PackageManager pm = context.getPackageManager();
            JSONObject jb = new JSONObject();
            try {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                String versionName = pi.versionName;
                // Starts from the int `versionCode`; on Android 9 and later the long form replaces
                // it, because that form also carries the major version bits.
                long version = pi.versionCode;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    version = pi.getLongVersionCode();
                }
                // Stored as a string, e.g. version 42 becomes "42".
                jb.put("buildCode", version + "");
                jb.put("osVersion", release);
                jb.put("gameVersion", versionName);
                // Combines maker and model as "maker(model)".
                jb.put("model", make + "(" + model + ")");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return Base64.encodeToString(jb.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (Exception ex) {
            return "";
        }
    }

    static Context getContext() {
        return context;
    }

    /**
     * Must be called with an Activity before the other device helpers, which read `context` or
     * `vibrator`.
     */
    public static void init(Context ctx) {
        context = ctx;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initTimeMillis = System.currentTimeMillis();
    }

    public static boolean isRealName() {
        return false;
    }

    public static boolean isSdkInit() {
        return false;
    }

    public static boolean reLogin() {
        return false;
    }

    public static void setSecondaryValidation(String accessToken) {
    }

    public static void submitRoleInfo(int param1, int param2, int param3, int param4, int param5, String param6, String param7, String param8) {
        Log.d(TAG, "submitRole1");

        Log.d(TAG, "submitRole2");
    }

    public static void switchAccount() {
        Log.d(TAG, "切换账号");
    }


    /**
     * Decodes with `java.util.Base64`, which needs API 26, hence the annotation; a malformed input
     * throws from `decode` before the try block. Each entry is read fully and decoded as UTF-8.
     * Entries become "name<<|>>content" and are joined with "%&&%". For example, a.txt holding "x"
     * and b.txt holding "y" give "a.txt<<|>>x%&&%b.txt<<|>>y". An archive with no entries gives
     * "".
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static String unzip(String base64Data) {
        byte[] bytes = java.util.Base64.getDecoder().decode(base64Data);
        ZipInputStream zipinputstream = new ZipInputStream(new ByteArrayInputStream(bytes));
        ZipEntry zipentry = null;
        byte[] data = new byte[1024];
        int count;
        List<String> convertString = new ArrayList<>();

        try {
            while ((zipentry = zipinputstream.getNextEntry()) != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // `read` returns -1 at the end of the current entry, which ends this inner loop;
                // `getNextEntry` then moves on.
                while ((count = zipinputstream.read(data, 0, 1024)) >= 0) {
                    baos.write(data, 0, count);
                }
                String content = baos.toString("UTF-8");
                convertString.add(zipentry.getName() + "<<|>>" + content);
            }
            zipinputstream.close();
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage());
        }
        String lastReturnString = "";
        for (int i = 0; i < convertString.size(); i++) {
            if (i == 0)
                lastReturnString = convertString.get(i);
            else
                lastReturnString = lastReturnString + "%&&%" + convertString.get(i);
        }
        return lastReturnString;
    }


    /**
     * Uses the vibrator cached by `init`. Devices without vibration hardware only get a log line.
     */
    public static void vibrate(int milliseconds) {
        if (vibrator.hasVibrator()) {
            Log.d(TAG, "call vibrate:" + milliseconds);
            // API 26 and later take a one-shot effect at default amplitude; older versions use the
            // plain duration overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(milliseconds,
                        VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(milliseconds);
            }
        }else{
            Log.d(TAG,"no vibrate");
        }
    }
}
