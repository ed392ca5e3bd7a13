package app.picker;

import a.k.a.i;
import a.k.a.o;

import androidx.fragment.app.Fragment;

import java.util.Vector;

public class MuzeiPickerBuilder {

	/**
	 * This Vector is handed to the dialog as is, so listeners added after show() are also
	 * notified.
	 */
	public Vector<MuzeiPickerDialog.TimeSetListener> mListeners;
	public Fragment mTargetFragment;
	public i mFragmentManager;

	/**
	 * Boxed so that null means unset; show() does nothing until both this and the fragment manager
	 * are set.
	 */
	public Integer mThemeResId;
	public int mReferenceKey;
	
	public MuzeiPickerBuilder() {
		mListeners = new Vector<MuzeiPickerDialog.TimeSetListener>();
	}

	public MuzeiPickerBuilder setFragmentManager(i fragmentManager) {
		this.mFragmentManager = fragmentManager;
		return this;
	}

	public MuzeiPickerBuilder setThemeResId(int themeResId) {
		this.mThemeResId = themeResId;
		return this;
	}

	public void show() {
		if ((mFragmentManager != null) && (mThemeResId != null)) {
			final o ft = mFragmentManager.a();
			
			// Any fragment already under "hms_dialog" is passed to ft.c before the new dialog is
			// shown under the same tag.
			final Fragment prev = mFragmentManager.a("hms_dialog");
			if (prev != null) {
				ft.c(prev);
			}

			ft.a((String)null);

			final MuzeiPickerDialog dialog = MuzeiPickerDialog.newInstance(mReferenceKey, mThemeResId);

			if (mTargetFragment != null) {
				dialog.setTargetFragment(mTargetFragment, 0);
			}
			dialog.setListeners(mListeners);

			dialog.show(ft, "hms_dialog");
		}
	}
}
