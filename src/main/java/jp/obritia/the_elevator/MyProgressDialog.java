package jp.obritia.the_elevator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

/**
 * Spinner shown while a full-screen ad is up; the ad's callbacks show and dismiss it.
 */
public class MyProgressDialog extends DialogFragment {
    // 表示中のダイアログ(表示されるまではnull)
    public Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept in the field so callers can reach the dialog; null until the fragment builds it.
        dialog = new AlertDialog.Builder(getActivity())
                .setView(new ProgressBar(getActivity()))
                .create();
        // Only touches outside are kept from dismissing it; the back key is governed by the
        // fragment's cancelable setting.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
