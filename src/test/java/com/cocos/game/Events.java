package com.cocos.game;

import android.util.Base64;

import com.cocos.lib.CocosJavascriptJavaBridge;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads what the stand-ins logged: the scripts handed to the engine and each SDK's lines.
 */
public final class Events {
    private static final Pattern EMIT = Pattern.compile("cc\\.director\\.emit\\(\"([^\"]*)\"(?:,  \"([^\"]*)\")?\\)");

    /** The lines logged under tag, in order. */
    public static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** The names of the events sent to the script, in order. */
    public static List<String> names() {
        List<String> names = new ArrayList<>();
        for (String script : logs(CocosJavascriptJavaBridge.TAG)) {
            Matcher m = EMIT.matcher(script);
            if (m.matches()) {
                names.add(m.group(1));
            }
        }
        return names;
    }

    /** The parameter of the last event named name, as sent. */
    public static String param(String name) {
        String param = null;
        for (String script : logs(CocosJavascriptJavaBridge.TAG)) {
            Matcher m = EMIT.matcher(script);
            if (m.matches() && m.group(1).equals(name)) {
                param = m.group(2);
            }
        }
        return param;
    }

    /** The parameter of the last event named name, decoded from Base64. */
    public static String decoded(String name) {
        return new String(Base64.decode(param(name), Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /** The JSON object parameter of the last event named name. */
    public static JSONObject json(String name) throws JSONException {
        return new JSONObject(decoded(name));
    }
}
