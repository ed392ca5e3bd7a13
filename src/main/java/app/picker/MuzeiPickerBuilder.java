/*
 * Collects a fragment manager, a theme resource, an optional target fragment and listeners, then
 * shows a MuzeiPickerDialog in a back-stack transaction under the tag "hms_dialog". show does
 * nothing unless both the fragment manager and the theme have been set.
 */
package app.picker;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.fragment.app.Fragment;

import java.util.Vector;

public class MuzeiPickerBuilder {

	/**
	 * Handed to the dialog by reference, so listeners added to this vector after show are still
	 * called when Set is pressed.
	 */
	public Vector<MuzeiPickerDialog.TimeSetListener> mListeners;
	public Fragment mTargetFragment;
	public FragmentManager mFragmentManager;

	/**
	 * Boxed so that null means not set.
	 */
	public Integer mThemeResId;
	/**
	 * Passed to the dialog and returned in each onTimeSet call; defaults to 0.
	 */
	public int mReferenceKey;
	
	public MuzeiPickerBuilder() {
		mListeners = new Vector<MuzeiPickerDialog.TimeSetListener>();
	}

	public MuzeiPickerBuilder setFragmentManager(FragmentManager fragmentManager) {
		this.mFragmentManager = fragmentManager;
		return this;
	}

	public MuzeiPickerBuilder setThemeResId(int themeResId) {
		this.mThemeResId = themeResId;
		return this;
	}

	public void show() {
		if ((mFragmentManager != null) && (mThemeResId != null)) {
			final FragmentTransaction ft = mFragmentManager.beginTransaction();
			
			// Any fragment already under "hms_dialog" is removed before the new dialog is
			// shown under the same tag.
			final Fragment prev = mFragmentManager.findFragmentByTag("hms_dialog");
			if (prev != null) {
				ft.remove(prev);
			}

			// Because the transaction is on the back stack, popping it also reverses the removal
			// of any previous dialog.
			ft.addToBackStack(null);

			final MuzeiPickerDialog dialog = MuzeiPickerDialog.newInstance(mReferenceKey, mThemeResId);

			if (mTargetFragment != null) {
				// The target fragment is only notified if it implements TimeSetListener and the
				// host activity does not.
				dialog.setTargetFragment(mTargetFragment, 0);
			}
			dialog.setListeners(mListeners);

			dialog.show(ft, "hms_dialog");
		}
	}
}
