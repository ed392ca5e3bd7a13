/*
 * Static flag that IconPackLoadTask sets true after it has stored every icon list in IconRegistry.
 */
package app.flags;

public class IconsLoaded {

    public static boolean enabled;

    public static boolean getEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        IconsLoaded.enabled = enabled;
    }

}
