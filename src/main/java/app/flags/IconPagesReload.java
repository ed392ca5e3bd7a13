/*
 * Holds a single process-wide boolean flag, false until set, behind static accessors.
 */
package app.flags;

public class IconPagesReload {

    public static boolean enabled;

    public static boolean getEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        IconPagesReload.enabled = enabled;
    }

}
