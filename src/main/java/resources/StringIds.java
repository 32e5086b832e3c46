package resources;

import com.cocos.game.R;

/**
 * String resource ids read by the sign-in helpers.
 */
public class StringIds {
    public static final int web_client_id = R.string.web_client_id;
}
