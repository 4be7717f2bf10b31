/*
 * Of the intent's extras only the expiry and CVV requirements are read; the app token, logo and
 * no-camera flags change nothing, as the screen is always manual entry.
 */
package io.card.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for card.io's CardIOActivity (card scanner): there is no camera, so it is a manual
 * entry screen. Done finishes with RESULT_CARD_INFO and a CreditCard in EXTRA_SCAN_RESULT; Cancel
 * finishes with RESULT_CANCELED and no data. Views carry the tags "cardNumber", "expiryMonth",
 * "expiryYear", "cvv", "done" and "cancel".
 */
public class CardIOActivity extends Activity {

    public static final String EXTRA_APP_TOKEN = "io.card.payment.appToken";
    public static final String EXTRA_REQUIRE_EXPIRY = "io.card.payment.requireExpiry";
    public static final String EXTRA_REQUIRE_CVV = "io.card.payment.requireCVV";
    public static final String EXTRA_USE_CARDIO_LOGO = "io.card.payment.useCardIOLogo";
    public static final String EXTRA_NO_CAMERA = "io.card.payment.noCamera";
    public static final String EXTRA_SCAN_RESULT = "io.card.payment.scanResult";

    public static final int RESULT_CARD_INFO = RESULT_FIRST_USER;

    private EditText number;
    private EditText month;
    private EditText year;
    private EditText cvv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Card details");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        number = field(layout, "cardNumber", "Card number");
        month = field(layout, "expiryMonth", "Expiry month (MM)");
        year = field(layout, "expiryYear", "Expiry year (YYYY)");
        cvv = field(layout, "cvv", "CVV");
        if (!getIntent().getBooleanExtra(EXTRA_REQUIRE_EXPIRY, false)) {
            month.setVisibility(View.GONE);
            year.setVisibility(View.GONE);
        }
        if (!getIntent().getBooleanExtra(EXTRA_REQUIRE_CVV, false)) {
            cvv.setVisibility(View.GONE);
        }

        button(layout, "done", "Done").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entries go back unchecked, while card.io's own entry screen enables Done
                // only once the fields are valid.
                CreditCard card = new CreditCard(number.getText().toString().trim(), toInt(month),
                        toInt(year), cvv.getText().toString().trim());
                Intent data = new Intent();
                data.putExtra(EXTRA_SCAN_RESULT, card);
                setResult(RESULT_CARD_INFO, data);
                finish();
            }
        });
        button(layout, "cancel", "Cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        setContentView(layout);
    }

    private EditText field(LinearLayout layout, String tag, String hint) {
        EditText field = new EditText(this);
        field.setTag(tag);
        field.setHint(hint);
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(field);
        return field;
    }

    private Button button(LinearLayout layout, String tag, String text) {
        Button button = new Button(this);
        button.setTag(tag);
        button.setText(text);
        layout.addView(button);
        return button;
    }

    private static int toInt(EditText field) {
        try {
            return Integer.parseInt(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
