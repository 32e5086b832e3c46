/*
 * Robolectric tests for the Facebook and Google sign-in helpers, each run against a freshly set-up
 * AppActivity. A test calls the helper's login, the helper starts a screen for a result on the
 * activity, and answer replies to that screen through the activity's shadow. The test then checks
 * the sign-in event read back through Events. The cases cover success, cancel or failure (status 1
 * with empty strings), a stored Facebook token that needs no screen, logout, results after destroy
 * or for another request code, Google without Play services, and the Google account being restored
 * when a new activity starts.
 */
package com.game.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.cocos.game.AppActivity;
import com.cocos.game.Events;
import com.cocos.game.R;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Kept so a test can drive the activity through pause, stop and destroy before a result
     * arrives.
     */
    private ActivityController<AppActivity> controller;
    /**
     * The running game screen; its shadow records every screen started for a result.
     */
    private AppActivity activity;

    @Before
    public void startGame() {
        // Logs out first so a Facebook token left by an earlier test cannot make login skip its
        // screen, as a stored token does in facebookStoredTokenSignsInWithNoScreen.
        LoginManager.getInstance().logOut();
        // setup() runs create, start and resume, so the activity is resumed before any helper
        // call.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /** The screen the helper started, answered with resultCode and data. */
    private Intent answer(int requestCode, int resultCode, Intent data) {
        // Takes the oldest screen started for a result; if the helper started none, started is
        // null and the assertion below throws.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // Hands the answer back to the activity as its onActivityResult would receive it.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return started.intent;
    }

    private static Intent facebookData() {
        // facebookLoginSucceeds expects these extras back as accessToken and facebookId in
        // OnFbSignIn.
        return new Intent().putExtra("access_token", "fb-token").putExtra("user_id", "fb-1");
    }

    private void installPlayServices() {
        // With the Play services package installed, GPlusHelper starts its sign-in screen; without
        // it, a dialog is shown instead (googleWithoutPlayServicesFailsWhenTheDialogCloses).
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private Intent googleSignIn() {
        installPlayServices();
        GPlusHelper.login();
        // These extras are expected back as gPlusId and idToken in OnGplusSignIn.
        Intent data = new Intent().putExtra("id", "g-1").putExtra("id_token", "g-token");
        return answer(GPlusHelper.RC_SIGN_IN, Activity.RESULT_OK, data);
    }

    @Test
    public void facebookLoginSucceeds() throws Exception {
        FacebookHelper.login();
        answer(LoginManager.REQUEST_CODE, Activity.RESULT_OK, facebookData());

        JSONObject signIn = Events.json("OnFbSignIn");
        assertEquals(0, signIn.getInt("status"));
        assertEquals("fb-token", signIn.getString("accessToken"));
        assertEquals("fb-1", signIn.getString("facebookId"));
    }

    @Test
    public void facebookLoginCancelledOrFailedSendsStatusOne() throws Exception {
        // Both a cancel and a custom result code count as failure; each round starts its own
        // screen, and answer takes that one.
        for (int resultCode : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_FIRST_USER}) {
            FacebookHelper.login();
            answer(LoginManager.REQUEST_CODE, resultCode, null);

            JSONObject signIn = Events.json("OnFbSignIn");
            assertEquals(1, signIn.getInt("status"));
            assertEquals("", signIn.getString("accessToken"));
            assertEquals("", signIn.getString("facebookId"));
        }
    }

    @Test
    public void facebookStoredTokenSignsInWithNoScreen() throws Exception {
        // With a token and profile already set, login sends its event straight from them.
        AccessToken.setCurrentAccessToken(new AccessToken("kept-token", "fb-2"));
        Profile.setCurrentProfile(new Profile("fb-2"));

        FacebookHelper.login();

        // Null here means login started no screen at all.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("kept-token", Events.json("OnFbSignIn").getString("accessToken"));
    }

    @Test
    public void facebookLogoutClearsTheToken() {
        FacebookHelper.login();
        answer(LoginManager.REQUEST_CODE, Activity.RESULT_OK, facebookData());

        FacebookHelper.logout();

        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(Events.names().contains("OnFbSignOut"));
    }

    @Test
    public void facebookResultAfterDestroyReachesNobody() {
        // The activity is destroyed before any result comes back.
        controller.pause().stop().destroy();

        // Called directly because the activity that would forward the result is gone.
        FacebookHelper.onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK, facebookData());

        assertFalse(Events.names().contains("OnFbSignIn"));
    }

    @Test
    public void googleLoginSucceeds() throws Exception {
        Intent screen = googleSignIn();

        // The sign-in screen must carry the web client id from resources as server_client_id.
        assertEquals(activity.getString(R.string.web_client_id), screen.getStringExtra("server_client_id"));
        JSONObject signIn = Events.json("OnGplusSignIn");
        assertEquals(0, signIn.getInt("status"));
        assertEquals("g-token", signIn.getString("idToken"));
        assertEquals("g-1", signIn.getString("gPlusId"));
        assertTrue(GPlusHelper.hasLogined());
        assertEquals("g-token", new JSONObject(GPlusHelper.getUserIDAndToken()).getString("idToken"));
    }

    @Test
    public void googleResultWithoutAccountSendsStatusOne() throws Exception {
        installPlayServices();
        GPlusHelper.login();
        answer(GPlusHelper.RC_SIGN_IN, Activity.RESULT_CANCELED, null);

        assertEquals(1, Events.json("OnGplusSignIn").getInt("status"));
    }

    @Test
    public void googleWithoutPlayServicesFailsWhenTheDialogCloses() throws Exception {
        GPlusHelper.login();

        // Without Play services no screen is started; an error dialog is shown instead.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        ShadowDialog.getLatestDialog().dismiss();
        // Runs the work the dismiss queued on the main thread, so the failure event has been sent
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Events.json("OnGplusSignIn").getInt("status"));
    }

    @Test
    public void googleResultForAnotherRequestIsIgnored() {
        // One above RC_SIGN_IN, a request code the helper did not start.
        GPlusHelper.onActivityResult(GPlusHelper.RC_SIGN_IN + 1, Activity.RESULT_OK,
                new Intent().putExtra("id", "g-9").putExtra("id_token", "t"));

        assertFalse(Events.names().contains("OnGplusSignIn"));
    }

    @Test
    public void googleLogoutForgetsTheAccount() {
        googleSignIn();

        GPlusHelper.logout();

        assertFalse(GPlusHelper.hasLogined());
        assertTrue(Events.names().contains("OnGPlusSignOut"));
    }

    @Test
    public void googleAccountIsRestoredOnStart() {
        googleSignIn();
        controller.pause().stop().destroy();
        // Clearing the static field imitates a new process, so any account seen below must come
        // from the new activity's start-up.
        GPlusHelper._account = null; // a new process

        Robolectric.buildActivity(AppActivity.class).setup();

        assertTrue(GPlusHelper.hasLogined());
        assertEquals("g-1", GPlusHelper._account.getId());
    }
}
