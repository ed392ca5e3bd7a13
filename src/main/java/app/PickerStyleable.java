package app;

import com.lornetro.drawon.R;

/**
 * The picker attributes of the MuzeiTheme styles: index 0 button background, 3 dialog background,
 * 4 divider colour, 7 text colour.
 */
public final class PickerStyleable {

    public static final int[] BetterPickersDialogFragment = R.styleable.BetterPickersDialogFragment;
}
