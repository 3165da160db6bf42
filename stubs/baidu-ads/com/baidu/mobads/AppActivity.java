// Stand-in for com.baidu.mobads.AppActivity of the Baidu ad SDK (not served by any registry): the
// SDK's landing-page activity; the app only picks its action bar theme.
package com.baidu.mobads;

import android.app.Activity;

public class AppActivity extends Activity {

    public enum ActionBarColorTheme {
        ACTION_BAR_WHITE_THEME
    }

    private static ActionBarColorTheme sTheme;

    public static void setActionBarColorTheme(ActionBarColorTheme theme) {
        sTheme = theme;
    }
}
