/*
 * Carries only the number, expiry and CVV, while card.io's CreditCard also has members such as the
 * postal code and a redacted number.
 */
package io.card.payment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for card.io's CreditCard (card scanner): the card details entered on CardIOActivity.
 */
public class CreditCard implements Parcelable {

    public String cardNumber;
    public int expiryMonth;
    public int expiryYear;
    public String cvv;

    public CreditCard(String cardNumber, int expiryMonth, int expiryYear, String cvv) {
        this.cardNumber = cardNumber;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.cvv = cvv;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNumber);
        dest.writeInt(expiryMonth);
        dest.writeInt(expiryYear);
        dest.writeString(cvv);
    }

    public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(Parcel source) {
            return new CreditCard(source.readString(), source.readInt(), source.readInt(), source.readString());
        }

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };
}
