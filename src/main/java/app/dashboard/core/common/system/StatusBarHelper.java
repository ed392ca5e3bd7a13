package app.dashboard.core.common.system;

/**
 * Process-wide flag: whether the wallpaper screen asked for translucent system bars.
 */
public class StatusBarHelper {

    public static boolean translucent;

    public static void setTranslucent(boolean translucent) {
        StatusBarHelper.translucent = translucent;
    }
}
