/*
 * Handles Google sign-in and reports the results to the script side through SDKHelper as
 * OnGplusSignIn and OnGPlusSignOut messages. init builds the sign-in client, requesting the email
 * and an ID token for the web client id held in resources. login checks Play services and, if they
 * are available, launches the sign-in screen. The host activity must pass results to
 * onActivityResult, which stores the account in _account and reports it. onStart restores an
 * account from an earlier session, and hasLogined and getUserIDAndToken read _account.
 */
package com.game.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.cocos.game.R;
import com.cocos.game.SDKHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.safedk.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GPlusHelper {

    /**
     * onActivityResult uses this code to recognise the sign-in result and ignores every other
     * code.
     */
    public static final int RC_SIGN_IN = 10003;
    
    public static Activity _activity;
    public static int _luaGPlusOnLoginHandler;
    public static GoogleSignInClient _GoogleSignInClient;
    /**
     * Null means signed out; it is set by onActivityResult and onStart and cleared by logout.
     */
    public static GoogleSignInAccount _account;

    /**
     * On failure only status 1 is sent, without the idToken and gPlusId keys; when success is
     * true, _account must already be set.
     */
    static public void callOnLoginHandler(boolean success) {
        JSONObject ret = new JSONObject();
        int status = success ? 0 : 1;
        try {
            ret.put("status", status);
            if (success) {
                ret.put("idToken", _account.getIdToken());
                ret.put("gPlusId", _account.getId());
            }
        } catch (JSONException e) {
                e.printStackTrace();
        }
        String data = ret.toString();
        // The payload carries the id token, so only the status is printed
        System.out.println("OnGplusSignIn status: " + status);
        SDKHelper.getInstance().emit2JavascriptWithJsonParam("OnGplusSignIn", data);
    }

    /**
     * Returns null when signed out, or else JSON holding idToken and gPlusId.
     */
    static public String getUserIDAndToken() {
        if (hasLogined() == false) {
            return null;
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("idToken", _account.getIdToken());
            ret.put("gPlusId", _account.getId());
        } catch (JSONException e) {
                e.printStackTrace();
        }
        return ret.toString();
    }

    static public boolean hasLogined() {
        return _account != null;
    }

    /**
     * Must run before login, logout and onStart, which all use the activity and client stored
     * here.
     */
    static public void init(Activity activity) {
        System.err.println("GPlusHelper init");
        _activity = activity;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken(_activity.getString(R.string.web_client_id))
        .requestEmail()
        .build();
        _GoogleSignInClient = GoogleSignIn.getClient(_activity, gso);
    }

    // Logs the call, then starts the activity unless the intent is null
    private static void startActivityForResultLogged(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    static public void login() {
        System.err.println("GPlusHelper login");
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
                // If Play services are missing or unusable, the error dialog is shown and
                // dismissing it reports failure; if no dialog can be built, no result is sent.
                int result = googleAPI.isGooglePlayServicesAvailable(_activity);
                if (result != ConnectionResult.SUCCESS) {
                    Dialog dialog = googleAPI.getErrorDialog(_activity, result, 1);
                    if(dialog != null) {
                        Log.w("GPlusHelper", "@@@@@@@ show Error Dialog");
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                callOnLoginHandler(false);
                            }
                        });
                        dialog.show();
                    }
                } else {
                    Intent signInIntent = _GoogleSignInClient.getSignInIntent();
                    startActivityForResultLogged(_activity, signInIntent, RC_SIGN_IN);
                }
            }
        });
    }

    /**
     * Clears the account and sends OnGPlusSignOut once sign-out completes, whether or not it
     * succeeded.
     */
    static public void logout() {
        _GoogleSignInClient.signOut().addOnCompleteListener(_activity,
            new OnCompleteListener<Void>() {
              @Override
              public void onComplete(Task<Void> task) {
                  _account = null;
                  SDKHelper.getInstance().emit2Javascript("OnGPlusSignOut");
              }
            });
    }

    static public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN) {
            Log.w("GPlusHelper", "code;" + requestCode);
            return ;
        }
        // getResult throws ApiException for a failed or cancelled sign-in, which is reported as
        // failure and leaves _account unchanged.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        Log.w("GPlusHelper", "onActivityResult");
        try {
            _account = task.getResult(ApiException.class);
            callOnLoginHandler(true);
        } catch (ApiException e) {
            Log.w("GPlusHelper", "signInResult:failed code=" + e.getStatusCode());
            callOnLoginHandler(false);
        }
    }

    static public void onStart() {
        // Restores an account from an earlier session without showing any UI, or null if there is
        // none, so hasLogined is correct once the activity has started.
        _account = GoogleSignIn.getLastSignedInAccount(_activity);
    }

}
