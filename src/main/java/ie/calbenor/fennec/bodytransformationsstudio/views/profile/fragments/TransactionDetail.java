package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Transaction;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentText;

import java.text.SimpleDateFormat;

import javax.inject.Inject;

/**
 * Shows one transaction in full. The caller must set transaction before the view is created.
 */
public class TransactionDetail extends Fragment {
    @Inject
    public TransactionDetail() {}

    @InjectView(R.id.notification_date)
    ProfileContentText date;
    @InjectView(R.id.notification_message)
    ProfileContentText message;

    public Transaction transaction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A detail the framework recreates (e.g. after a rotation) finds its transaction by id.
        if (transaction == null && savedInstanceState != null)
            transaction = Core.instance.getDao(Transaction.class).queryForId(savedInstanceState.getString("transaction"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("transaction", transaction.id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bus registration covers only the span between resume and pause.
        Core.instance.bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Core.instance.bus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_detail, container, false);
        ButterKnife.inject(this, view);

        // transaction is read without a null check, so a null value here throws. The text goes
        // through Html.fromHtml, so parseMessage's newlines become line breaks first.
        message.setText(Html.fromHtml(Transactions.parseMessage(transaction).replace("\n", "<br>")));
        message.setLight();
        // This date format follows the device's default locale. For example, it renders "Monday 05
        // Mar at 03:07 PM".
        SimpleDateFormat df = new SimpleDateFormat("EEEE dd MMM 'at' hh:mm a");
        date.setText(df.format(transaction.created) + "\n");
        date.setLight();


        return view;
    }
}
