/*
 * Shows one set of terms and conditions, picked by the "type" argument, as a full-screen untitled
 * dialog and reports the outcome on the core bus as a TermsAgreedEvent. onCreate loads the terms
 * and, when their content is null or empty, posts acceptance and removes itself. onCreateView
 * renders the content as HTML and repeats that automatic acceptance when rendering yields no text
 * or throws. Accept posts status true and cancel posts false; neither button removes the dialog
 * here.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.overlay;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.TermsAndConditions;

import timber.log.Timber;

public class TermsFragment extends DialogFragment{

    @InjectView(R.id.terms)
    TextView text;
    @InjectView(R.id.cancel)
    Button cancel;
    @InjectView(R.id.accept)
    Button accept;


    Core core;
    TermsAndConditions term;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        core = (Core) getActivity().getApplicationContext();
        // Requires an arguments bundle holding a TermsAndConditions.Type under "type"; the loaded
        // term is read by every later callback.
        term = TermsAndConditions.getTermByType((TermsAndConditions.Type)getArguments()
                        .getSerializable("type"),core);
        // Nothing to agree to: accept automatically and drop the dialog
        if(term.content == null || term.content.isEmpty()){
            core.bus.post(new TermsAgreedEvent(term.type,true));
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }



    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.terms_view,container,false);
        ButterKnife.inject(this,view);
        // Empty terms were accepted in onCreate, whose removal of the dialog is still to come.
        if(term.content == null || term.content.isEmpty())
            return view;
        try {
            // Any failure while rendering falls into the catch, which accepts automatically.
            text.setText(Html.fromHtml(term.content));
            // Non-empty content that renders to zero characters is treated the same as empty
            // content.
            if(text.getText() == null || text.getText().length() == 0){
                core.bus.post(new TermsAgreedEvent(term.type,true));
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            }
        }catch (Exception e){
            Timber.e("Terms not set...");
            core.bus.post(new TermsAgreedEvent(term.type,true));
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                core.bus.post(new TermsAgreedEvent(term.type,false));
            }
        });
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                core.bus.post(new TermsAgreedEvent(term.type,true));
            }
        });
        return view;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Title removal is requested here, before the fragment's view is installed as the dialog
        // content, which Android requires for window features.
        dialog.requestWindowFeature(STYLE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return dialog;
    }

    /**
     * Bus payload naming which terms were answered; status is true for accepted, including
     * automatic acceptance, and false when cancel was pressed.
     */
    public static class TermsAgreedEvent{
        public TermsAndConditions.Type type;
        public boolean status;
        public TermsAgreedEvent(TermsAndConditions.Type type,boolean status){
            this.type = type;
            this.status = status;
        }

    }


}
