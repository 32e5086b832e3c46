/*
 * Singleton that holds the activity and login-related state (`uuid`, `logining`, access token,
 * real-name and init flags) and sends events to the game script. Each emit method schedules
 * `cc.director.emit` through `CocosJavascriptJavaBridge.evalString` on the game thread. The three
 * emit methods differ only in how the argument is placed into the script text.
 */
package com.cocos.game;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

public class SDKHelper {

    private final String TAG = "dogz.log";

    private static SDKHelper _inst;
    private Activity activity;
    private boolean isInitSuccess = false;
    private boolean isRealName = false;
    private String accessToken = "";
    private String uuid = "";

    /**
     * 是否正在登录
     */
    private boolean logining = false;
    /**
     * 登录结果
     */
    private String loginSuccessResp = "";

    private SDKHelper() {

    }

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static SDKHelper getInstance() {
        if (_inst == null) {
            _inst = new SDKHelper();
        }
        return _inst;
    }

    private void failLoginGame(Activity activity) {

    }

    /**
     * After this, `getNeedReLogin` returns true, because `uuid` is empty and `logining` is false.
     */
    public void clearUUID() {
        uuid = "";
        logining = false;
    }

    public void doLogin() {

    }

    /**
     * `eventName` is placed between double quotes in the evaluated script, so it must not contain
     * a double quote or backslash.
     */
    public void emit2Javascript(final String eventName) {
        // 在游戏主线程中执行该方法
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "emit: " + eventName);
                CocosJavascriptJavaBridge.evalString(String.format("cc.director.emit(\"%s\")", eventName));
            }
        });
    }


    public void emit2JavascriptWithJsonParam(final String eventName, String params) {
        // Encoded on the calling thread before scheduling. Base64 output uses only letters,
        // digits, '+', '/' and '=', so any JSON text fits inside the quoted script argument; the
        // script side receives the encoded form.
        String encodedString = Base64.encodeToString(params.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // 在游戏主线程中执行该方法
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString(String.format("cc.director.emit(\"%s\",  \"%s\")", eventName, encodedString));
            }
        });
    }

    /**
     * Unlike the Base64 variant, `json` is inserted as is, so it must not contain unescaped double
     * quotes or backslashes.
     */
    public void emit2JavascriptWithParam(final String eventName, final String json) {
        // 在游戏主线程中执行该方法
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString(String.format("cc.director.emit(\"%s\",  \"%s\")", eventName, json));
            }
        });
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean getIsRealName() {
        return isRealName;
    }

    public boolean getIsSDKInit() {
        return isInitSuccess;
    }

    public String getLoginSuccessResp() {
        return loginSuccessResp;
    }

    /**
     * True only when no login is in progress and `uuid` is empty; for example, `logining` false
     * with `uuid` "" gives true.
     */
    public boolean getNeedReLogin() {

        return !logining && uuid.equals("");
    }

    public String getUUID() {
        return uuid;
    }

    /**
     * Stores the activity only; the other state fields keep their defaults.
     */
    public void init(Activity activity) {
        this.activity = activity;
    }

    private void secondaryValidation(String orderNo, String subjectName, String money, String goodsId, String appid) {
        Log.d(TAG, "secondaryValidation");
    }

    public void setSecondaryValidation(String accessToken) {
    }

    @NonNull
    @NotNull
    @Override
    public String toString() {
        return super.toString();
    }
}
