/*
 * Checks a cold start. The application must be a DefenderApplication whose startup has already
 * finished billing setup. The package's launch intent must point at AppActivity. Once AppActivity
 * is launched, it must still be running and have the keep-screen-on window flag set.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.WindowManager;

import com.game.billing.GooglePlayBillingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsWithBillingSetUpAndScreenKeptOn() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DefenderApplication);
        assertTrue(GooglePlayBillingHelper.getInstance().isSetupDone());

        Application app = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest, so this also checks that AppActivity is
        // the declared launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());

        // setup drives create, start and resume, so every helper init in AppActivity.onCreate has
        // run.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();

        assertFalse(activity.isFinishing());
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
