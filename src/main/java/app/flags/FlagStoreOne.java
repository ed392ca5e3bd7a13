package app.flags;

/**
 * Process-wide flag; IconsGridFragment clears it after one shortcut click.
 */
public class FlagStoreOne {

    public static boolean enabled;

    public static boolean getEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        FlagStoreOne.enabled = enabled;
        String val = "" + FlagStoreOne.enabled;
    }

}
