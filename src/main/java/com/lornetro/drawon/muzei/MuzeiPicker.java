/*
 * Lays out a horizontal row of three NumberPickers, each followed by its unit label, built in the
 * constructor through addColumn. Every value change runs updateSetButton again. It enables the
 * attached button only when the three values add up to more than zero. A button attached later is
 * checked at once in setSetButton.
 */
package com.lornetro.drawon.muzei;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lornetro.drawon.R;

/**
 * Picks a duration as hours, minutes and seconds. The set button is enabled only for a duration
 * above zero.
 */
public class MuzeiPicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

    public NumberPicker hours, minutes, seconds;
    /**
     * Indexed 0 to 2 in column order; setTheme recolours all three.
     */
    public TextView[] labels = new TextView[3];
    public Button setButton;

    public MuzeiPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Hours run from 0 to 23, and minutes and seconds from 0 to 59. Each starts at 0, so a new
        // picker reads zero.
        hours = addColumn(0, 23, "h");
        minutes = addColumn(1, 59, "m");
        seconds = addColumn(2, 59, "s");
    }

    /**
     * It is final because the constructor calls it, and an override would run before a subclass is
     * set up.
     */
    public final NumberPicker addColumn(int index, int max, String unit) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setOnValueChangedListener(this);
        addView(picker);
        labels[index] = new TextView(getContext());
        labels[index].setText(unit);
        addView(labels[index]);
        return picker;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        updateSetButton();
    }

    public void setSetButton(Button button) {
        setButton = button;
        updateSetButton();
    }

    public final void updateSetButton() {
        // Before a button is attached, changes are ignored here, and setSetButton catches up
        // later.
        if (setButton != null) {
            // Example: 0h 0m 5s adds up to 5 and enables the button, while 0h 0m 0s adds up to 0
            // and disables it. No value is negative, so a sum of zero means all three are zero.
            setButton.setEnabled(getHours() + getMinutes() + getSeconds() > 0);
        }
    }

    public int getHours() {
        return hours.getValue();
    }

    public int getMinutes() {
        return minutes.getValue();
    }

    public int getSeconds() {
        return seconds.getValue();
    }

    /**
     * Takes the text colour from the theme's picker attributes; -1 keeps the default.
     */
    public void setTheme(int themeResId) {
        if (themeResId == -1) {
            return;
        }
        // Only the unit labels take this colour; the pickers' digits keep their own.
        TypedArray attrs = getContext().obtainStyledAttributes(themeResId, R.styleable.BetterPickersDialogFragment);
        ColorStateList textColor = attrs.getColorStateList(R.styleable.BetterPickersDialogFragment_pickerTextColor);
        // Recycled right after its one read; the ColorStateList it returned stays usable.
        attrs.recycle();
        if (textColor != null) {
            for (TextView label : labels) {
                label.setTextColor(textColor);
            }
        }
    }
}
