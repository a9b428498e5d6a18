package appinfo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Facts about the running app: its debug flag and the device language.
 */
public class AppInfoHelper {

    private static AppInfoHelper instance;
    private Activity activity;

    public static AppInfoHelper getInstance() {
        if (instance == null) {
            instance = new AppInfoHelper();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public boolean isChinese(Context context) {
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * "true" when the app is debuggable, else "false".
     */
    public static String getDebugValue(ApplicationInfo info) {
        return String.valueOf((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
}
