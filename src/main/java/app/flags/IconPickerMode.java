/*
 * Static flag, false by default, that IconsGridFragment reads and clears to send one picked icon
 * as a shortcut.
 */
package app.flags;

public class IconPickerMode {

    public static boolean enabled;

    public static boolean getEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        IconPickerMode.enabled = enabled;
    }

}
