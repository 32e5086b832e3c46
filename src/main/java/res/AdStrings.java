package res;

import com.cocos.game.R;

/**
 * String resource ids read by the ads helper.
 */
public class AdStrings {
    public static final int sdkKey = R.string.sdkKey;
    public static final int rewardedAdUnitId = R.string.rewardedAdUnitId;
}
