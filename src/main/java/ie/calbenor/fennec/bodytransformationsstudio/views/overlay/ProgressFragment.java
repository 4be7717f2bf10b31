/*
 * Builds an indeterminate progress dialog with a translated loading message; it holds no state and
 * no callbacks, so when it is shown and dismissed is up to the code that adds the fragment.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.overlay;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ie.calbenor.fennec.bodytransformationsstudio.utis.LocaleManager;

/**
 * Indeterminate spinner shown while a request runs.
 */
public class ProgressFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(LocaleManager.translate("Loading..."));
        return dialog;
    }
}
