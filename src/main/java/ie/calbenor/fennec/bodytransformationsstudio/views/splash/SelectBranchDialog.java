/*
 * Dialog listing every branch saved in the local database. Tapping one posts a BranchSelectedEvent
 * for that branch on the core's bus. The dialog never closes itself; whoever subscribes to the
 * event has to cancel it. Callers should call setCore() before show().
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.splash;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.events.ui.BranchSelectedEvent;
import ie.calbenor.fennec.bodytransformationsstudio.models.Branch;

public class SelectBranchDialog extends DialogFragment {
    private Core core;
    private BranchAdapter adapter;
    private ListView view;

    public void setCore(Core core) {
        this.core = core;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog needs the core for the DAO and the bus; one restored by the framework (e.g.
        // after a rotation) had no setCore() call and takes the application's.
        if(core == null)
            core = (Core) getActivity().getApplicationContext();

        adapter = new BranchAdapter(getActivity());
        // Reads only branches already saved locally, so the caller must save them before showing
        // the dialog. Splash does this in fetchBranches() before it posts the fetch event.
        adapter.addAll(core.getDao(Branch.class).queryForAll());

        view = new ListView(getActivity());
        view.setAdapter(adapter);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Posting the event does not dismiss the dialog. Splash.onBranchSelected cancels
                // it after receiving the event.
                core.bus.post(new BranchSelectedEvent(adapter.getItem(position)));
            }
        });

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();
    }
}
