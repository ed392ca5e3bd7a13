package app.flags;

/**
 * Process-wide boolean held in a static field; starts false.
 */
public class FlagStoreTwo {

    public static boolean enabled;

    public static boolean getEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        FlagStoreTwo.enabled = enabled;
        String val = "" + FlagStoreTwo.enabled;
    }

}
