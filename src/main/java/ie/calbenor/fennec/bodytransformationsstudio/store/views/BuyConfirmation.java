/*
 * Shows a purchase confirmation holding a name and a code, with a close button that leaves the
 * screen. Both values travel in the fragment arguments. onCreate copies them into fields, and
 * onCreateView writes them to the text views.
 */
package ie.calbenor.fennec.bodytransformationsstudio.store.views;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ie.calbenor.fennec.bodytransformationsstudio.R;

public class BuyConfirmation extends Fragment {

    /**
     * Set by the two-argument constructor, then set again from the arguments in onCreate.
     */
    public String code, name;

    @InjectView(R.id.name)
    TextView nameField;

    @InjectView(R.id.code)
    TextView codeField;

    @InjectView(R.id.imageButton)
    ImageButton closeBtn;

    /**
     * Used by the framework when it re-creates the fragment; code and name come back from the
     * arguments.
     */
    public BuyConfirmation() {
    }

    /**
     * The values live in public fields, and in the fragment arguments for re-creation.
     */
    public BuyConfirmation(String code, String name) {
        super();
        this.code = code;
        this.name = name;
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("name", name);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments: an instance made with the empty constructor and given no
        // setArguments call gets null from getArguments here.
        code = getArguments().getString("code");
        name = getArguments().getString("name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.buy_confirmation, container, false);
        ButterKnife.inject(this, view);

        nameField.setText(this.name);
        codeField.setText(this.code);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the newest entry of the activity's framework fragment back stack.
                getActivity().getFragmentManager().popBackStack();
            }
        });

        return view;
    }
}
