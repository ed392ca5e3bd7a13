/*
 * Dialog fragment that wraps a MuzeiPicker with Set and Cancel buttons. newInstance stores the
 * reference key and theme in the arguments, and onCreate reads them back and resolves colors and
 * drawables. onCreateView then applies those values to the views. Pressing Set sends the picker's
 * hours, minutes and seconds to every listener given through setListeners, then to the host
 * activity if it implements TimeSetListener, or otherwise to the target fragment, and then
 * dismisses the dialog.
 */
package app.picker;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import androidx.fragment.app.Fragment;

import com.lornetro.drawon.R;
import com.lornetro.drawon.muzei.MuzeiPicker;

import java.util.Vector;

/**
 * A dialog that prompts the user for the time of day, in hours, minutes, and seconds, using a
 * {@link MuzeiPicker}.
 */
public class MuzeiPickerDialog extends DialogFragment {

	/**
	 * Argument keys written by newInstance and read in onCreate.
	 */
	private static final String TIME_PICKER_REFERENCE_KEY = "MuzeiPickerDialog_ReferenceKey";
	private static final String TIME_PICKER_THEME_RES_ID_KEY = "MuzeiPickerDialog_ThemeResIdKey";

    /**
     * Drawable resource id for the window background, not a color.
     */
    public int dialogBackground;
	
    public MuzeiPicker picker;
	
    public Button setButton;
	
    public Button cancelButton;
	
    public View divider1;
	
    public View divider2;
	
	/**
	 * Replaced wholesale by setListeners and not saved in instance state, so a dialog recreated by
	 * the system starts with this empty vector.
	 */
	public Vector<TimeSetListener> listeners = new Vector<TimeSetListener>();
	
	/**
	 * Stays -1 when the arguments carry no key; it is passed unchanged to every callback.
	 */
	public int referenceKey = -1;
	
	public int buttonBackground;
	
	/**
	 * -1 means no theme was given, so the defaults chosen in onCreate are kept.
	 */
	public int themeResId = -1;
	
	public int dividerColor;
	
	public ColorStateList textColor;

	/**
	 * Static accessors used by the Set click handler through MuzeiPickerDialog.this.
	 */
	public static Vector<TimeSetListener> getListeners(MuzeiPickerDialog dialog) {
		return dialog.listeners;
	}

	public static int getReferenceKey(MuzeiPickerDialog dialog) {
		return dialog.referenceKey;
	}

	public static MuzeiPicker getPicker(MuzeiPickerDialog dialog) {
		return dialog.picker;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing argument leaves the field at its declared default.
		Bundle args = getArguments();
		if (args != null && args.containsKey(TIME_PICKER_REFERENCE_KEY)) {
			referenceKey = args.getInt(TIME_PICKER_REFERENCE_KEY);
		}
		
		if (args != null && args.containsKey(TIME_PICKER_THEME_RES_ID_KEY)) {
			themeResId = args.getInt(TIME_PICKER_THEME_RES_ID_KEY);
		}
		// Theme 0 keeps the default dialog theme while removing the title bar.
		setStyle(STYLE_NO_TITLE, 0);
		textColor = getResources().getColorStateList(R.color.muzei_dialog_text_color_holo_dark);
		buttonBackground = R.drawable.muzei_button_background;
		dividerColor = getResources().getColor(R.color.theme);
		dialogBackground = R.drawable.app_dialog_full_holo_dark;
		
		// Except for the text color, each attribute falls back to the default set above.
		if (themeResId != -1) {
			TypedArray attrs = getActivity().getApplicationContext()
		            .obtainStyledAttributes(themeResId, R.styleable.BetterPickersDialogFragment);
			textColor = attrs.getColorStateList(R.styleable.BetterPickersDialogFragment_pickerTextColor);
	        buttonBackground = attrs.getResourceId(R.styleable.BetterPickersDialogFragment_pickerButtonBackground, buttonBackground);
	        dividerColor = attrs.getColor(R.styleable.BetterPickersDialogFragment_pickerDividerColor, dividerColor);
	        dialogBackground = attrs.getResourceId(R.styleable.BetterPickersDialogFragment_pickerDialogBackground, dialogBackground);
	        // The TypedArray goes back to the system here and must not be used afterwards.
	        attrs.recycle();
	    }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View v = inflater.inflate(R.layout.muzei_picker_dialog, null);
	    setButton = v.findViewById(R.id.set_button);
	    cancelButton = v.findViewById(R.id.cancel_button);
	    cancelButton.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View view) {
	            dismiss();
	        }
	    });
	    picker = v.findViewById(R.id.hms_picker);
	    picker.setSetButton(setButton);
	    setButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
				// Explicit listeners run first, each receiving the same key and picker values.
				for (MuzeiPickerDialog.TimeSetListener listener : getListeners(MuzeiPickerDialog.this)) {
					listener.onTimeSet(getReferenceKey(MuzeiPickerDialog.this), getPicker(MuzeiPickerDialog.this).getHours(), getPicker(MuzeiPickerDialog.this).getMinutes(),
							getPicker(MuzeiPickerDialog.this).getSeconds());
				}
				
				FragmentActivity activity = getActivity();
				Fragment fragment = getTargetFragment();
				// The activity takes precedence, so at most one of the host activity and the
				// target fragment is called.
				if (activity instanceof TimeSetListener){
					((TimeSetListener)activity).onTimeSet(getReferenceKey(MuzeiPickerDialog.this), getPicker(MuzeiPickerDialog.this).getHours(), getPicker(MuzeiPickerDialog.this).getMinutes(),
							getPicker(MuzeiPickerDialog.this).getSeconds());
				}
				else if (fragment instanceof TimeSetListener){
					((TimeSetListener)fragment).onTimeSet(getReferenceKey(MuzeiPickerDialog.this), getPicker(MuzeiPickerDialog.this).getHours(), getPicker(MuzeiPickerDialog.this).getMinutes(),
							getPicker(MuzeiPickerDialog.this).getSeconds());
				}

				// Dismissal comes after every callback, so all of them read the picker before the
				// dialog closes.
				dismiss();
	        }
	    });
		
		divider1 = v.findViewById(R.id.divider_1);
		divider2 = v.findViewById(R.id.divider_2);
		divider1.setBackgroundColor(dividerColor);
		divider2.setBackgroundColor(dividerColor);
		setButton.setTextColor(textColor);
		setButton.setBackgroundResource(buttonBackground);
		cancelButton.setTextColor(textColor);
		cancelButton.setBackgroundResource(buttonBackground);
		
		// themeResId may still be -1 here when no theme was supplied.
		picker.setTheme(themeResId);
		// Uses the drawable chosen in onCreate, either the default or the theme's
		// pickerDialogBackground.
		getDialog().getWindow().setBackgroundDrawableResource(dialogBackground);
		
	    return v;
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
	    // Only the superclass state is saved; the reference key and theme survive recreation
	    // through the arguments bundle.
	    super.onSaveInstanceState(outState);
	}
	
	/**
	 * Keeps both values in the arguments rather than in fields, so they are restored when the
	 * system recreates the fragment; pass -1 as themeResId for the default look.
	 */
	public static MuzeiPickerDialog newInstance(int referenceKey, int themeResId) {
		MuzeiPickerDialog dialog = new MuzeiPickerDialog();
		Bundle args = new Bundle();
		args.putInt(TIME_PICKER_REFERENCE_KEY, referenceKey);
		args.putInt(TIME_PICKER_THEME_RES_ID_KEY, themeResId);
		dialog.setArguments(args);
		return dialog;
	}
	
	public void setListeners(Vector<TimeSetListener> listeners) {
		// Keeps the caller's vector itself, not a copy.
		this.listeners = listeners;
	}
	
	/**
	 * Callback that receives the caller's reference key together with the picked hours, minutes
	 * and seconds.
	 */
	public interface TimeSetListener {
		public void onTimeSet(int referenceKey, int hourOfDay, int minute, int second);
	}
}
