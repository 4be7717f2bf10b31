/*
 * Shows a translated yes/no alert and reports the answer to a listener set beforehand. The
 * positive button calls onConfirmed; the negative button or cancelling the dialog, for example
 * with back, calls onCancelled.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.overlay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ie.calbenor.fennec.bodytransformationsstudio.utis.LocaleManager;

/**
 * Asks the user to confirm an action; the listener hears onConfirmed, or onCancelled when the
 * dialog is closed any other way.
 */
public class ConfirmationFragment extends DialogFragment {

    public interface ConfirmationListener {
        void onConfirmed();
        void onCancelled();
    }

    /**
     * Kept only in this instance, not in arguments or saved state; while it is null, every answer
     * is dropped.
     */
    private ConfirmationListener listener;

    public void setListener(ConfirmationListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(LocaleManager.translate("Are you sure?"))
                .setPositiveButton(LocaleManager.translate("ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A button click dismisses rather than cancels the dialog, so onCancel
                        // does not run as well and each answer is reported once.
                        if (listener != null) listener.onConfirmed();
                    }
                })
                .setNegativeButton(LocaleManager.translate("cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onCancelled();
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Covers cancelling without a button, so callers always hear one of the two outcomes.
        if (listener != null) listener.onCancelled();
    }
}
