// Stand-in for the Cocos engine's activity: a plain Activity, as there is no engine here.
package com.cocos.lib;

import android.app.Activity;

public class CocosActivity extends Activity {
}
