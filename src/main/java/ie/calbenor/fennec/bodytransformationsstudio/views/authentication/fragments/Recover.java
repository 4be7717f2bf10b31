/*
 * Recovery screen fragment with one email field and a button. onCreateView inflates and binds the
 * layout, paints the field, and wires the button to post RecoverClickEvent with the entered text
 * on the shared bus. It never registers on the bus, so paint runs once per view creation.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.authentication.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.FormButton;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.FormField;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.FormIcon;

import javax.inject.Inject;

import timber.log.Timber;

public class Recover extends Fragment {

    @Inject
    AuthenticationView.InputFocusListener focusListener;


    @Inject
    Core core;

    @InjectView(R.id.credential)
    FormField credential;

    @InjectView(R.id.credentialIcon)
    FormIcon credentialIcon;

    @InjectView(R.id.recover)
    FormButton recover;


    @Inject
    public Recover() {

    }

    @SuppressWarnings("static-access")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recover, container, false);

        ButterKnife.inject(this, view);

        paint();

        recover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts through the static Core.instance bus rather than the injected core.
                Core.instance.bus.post(new RecoverClickEvent(credential.getText().toString()));
            }
        });

        return view;
    }


    public void paint() {

        // The background comes from core's resources and the icon from the fragment's own
        // resources.
        credential.setBackgroundDrawable(core.getResources().getDrawable(R.drawable.form_field_bg));
        credential.setOnFocusChangeListener(focusListener);
        credential.setHint("Email");
        Drawable drawable = getResources().getDrawable(R.drawable.icon_email);
        credentialIcon.setIcon(drawable);
    }


    public static class RecoverClickEvent {

        public String credential;

        /**
         * A null credential throws inside trim. The exception is only logged, so the event goes
         * out with a null credential.
         */
        public RecoverClickEvent(String credential) {
            try {
                this.credential = credential.trim();
            } catch (Exception ex) {
                Timber.e(ex.getMessage());
            }
        }
    }

}
