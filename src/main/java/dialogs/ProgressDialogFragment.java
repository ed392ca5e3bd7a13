package dialogs;

import androidx.fragment.app.DialogFragment;

import android.app.ProgressDialog;
import android.os.Bundle;

public class ProgressDialogFragment extends DialogFragment {
    public ProgressDialog progressDialog;
    /**
     * Call only after onCreateDialog has run, since progressDialog is null until then.
     */
    public void dismissProgress() {
        progressDialog.dismiss();
    }

    public ProgressDialogFragment() {}

    @Override
    public ProgressDialog onCreateDialog(Bundle savedInstanceState) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Getting Icons Ready for Send");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back presses and outside touches do not close it; the spinner stays until
        // dismissProgress() is called. The fragment's own flag is the one applied to the dialog.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        setCancelable(false);

        return progressDialog;
    }
}
