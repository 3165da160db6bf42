// Stand-in for SwipeBackLayout's Utils (me.imid.swipebacklayout.lib), which no registry serves.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.app.ActivityOptions;

import java.lang.reflect.Method;

public class Utils {

    private Utils() {
    }

    /**
     * Asks the platform (a hidden Activity method) to make the activity translucent, so the one
     * below shows while it slides out. Does nothing where the method cannot be reached.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        try {
            Class<?> listenerClass = null;
            for (Class<?> c : Activity.class.getDeclaredClasses()) {
                if (c.getSimpleName().contains("TranslucentConversionListener")) {
                    listenerClass = c;
                }
            }
            if (listenerClass == null) {
                return;
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", listenerClass, ActivityOptions.class);
            method.setAccessible(true);
            method.invoke(activity, null, null);
        } catch (Throwable ignored) {
            // hidden API not reachable
        }
    }
}
