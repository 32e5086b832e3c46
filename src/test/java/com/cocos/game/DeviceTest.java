/*
 * Tests the device helpers in Assist and the script bridge in SDKHelper, using a fresh AppActivity
 * for each test. Clipboard, vibrator and OS info are checked through the Robolectric shadows and
 * the values Assist returns. Unzip is fed an in-memory archive. Script events are checked as the
 * exact script lines the engine bridge logs.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private AppActivity activity;

    @Before
    public void startGame() {
        // Setting up the activity runs Assist.init and SDKHelper init with it, which the static
        // calls below depend on.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Takes arguments in pairs of entry name and UTF-8 content and returns the archive
     * Base64-encoded; an odd count fails on the missing content.
     */
    private static String base64Zip(String... namesAndContents) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The try-with-resources closes the zip, which writes its end records before the bytes are
        // read below.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndContents[i]));
                zip.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return java.util.Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    @Test
    public void copyTextPutsItOnTheClipboard() {
        Assist.copyText("invite-code-42");

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void osInfoIsBase64JsonOfTheBuildAndVersion() throws Exception {
        // getOsInfo returns Base64 with no line breaks, wrapping a JSON object.
        String info = new String(Base64.decode(Assist.getOsInfo(), Base64.NO_WRAP), StandardCharsets.UTF_8);

        JSONObject json = new JSONObject(info);
        assertEquals("1", json.getString("buildCode"));
        assertEquals("1.0.0", json.getString("gameVersion"));
        assertEquals(Build.VERSION.RELEASE, json.getString("osVersion"));
        // The model is the manufacturer followed by the model in parentheses.
        assertEquals(Build.MANUFACTURER + "(" + Build.MODEL + ")", json.getString("model"));
    }

    @Test
    public void unzipJoinsEachEntryWithItsContent() throws Exception {
        // Each entry becomes name, then "<<|>>", then content, and entries are joined with "%&&%"
        // in archive order. An empty archive gives "".
        assertEquals("a.txt<<|>>x%&&%b.txt<<|>>y", Assist.unzip(base64Zip("a.txt", "x", "b.txt", "y")));
        assertEquals("", Assist.unzip(base64Zip()));
    }

    @Test
    public void vibrateRunsTheVibratorForTheGivenTime() {
        Assist.vibrate(150);

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(150, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void scriptEventsReachTheEngine() {
        SDKHelper.getInstance().emit2Javascript("OnPause");
        SDKHelper.getInstance().emit2JavascriptWithParam("UnzipOnProgress", "42");
        SDKHelper.getInstance().emit2JavascriptWithJsonParam("OnData", "{}");

        // An event with no parameter has only its name in quotes. A parameter follows after a
        // comma and two spaces, also quoted. A JSON parameter is sent Base64-encoded, as the
        // OnData line shows.
        assertEquals(Arrays.asList("cc.director.emit(\"OnPause\")", "cc.director.emit(\"UnzipOnProgress\",  \"42\")",
                "cc.director.emit(\"OnData\",  \"e30=\")"), Events.logs("CocosJsBridge"));
        // Clearing the UUID sets the flag that asks the game to log in again.
        SDKHelper.getInstance().clearUUID();
        assertTrue(SDKHelper.getInstance().getNeedReLogin());
    }
}
