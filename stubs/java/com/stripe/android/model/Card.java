package com.stripe.android.model;

import java.util.Calendar;

/**
 * Stand-in for the Stripe Android SDK's Card (billing service): keeps a card's number, expiry
 * and cvc, checks them, and names the brand from the number's prefix.
 */
public class Card {

    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number != null ? number.replaceAll("[\\s-]", "") : null;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc != null ? cvc.trim() : null;
    }

    /**
     * True when the number passes the Luhn check with 12 to 19 digits, the month is 1 to 12, the
     * card has not expired and the cvc has 3 or 4 digits.
     */
    public boolean validateCard() {
        // Any brand takes a 3 or 4 digit cvc here, unlike the SDK, which wants 4 for American
        // Express and 3 otherwise.
        return validateNumber() && validateExpiry() && cvc != null && cvc.matches("\\d{3,4}");
    }

    private boolean validateNumber() {
        if (number == null || !number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        boolean doubled = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }

    private boolean validateExpiry() {
        if (expMonth == null || expYear == null || expMonth < 1 || expMonth > 12) {
            return false;
        }
        int year = expYear < 100 ? expYear + 2000 : expYear;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        return year > thisYear || (year == thisYear && expMonth >= now.get(Calendar.MONTH) + 1);
    }

    public String getLast4() {
        if (number == null || number.length() < 4) {
            return number;
        }
        return number.substring(number.length() - 4);
    }

    public Integer getExpMonth() {
        return expMonth;
    }

    public Integer getExpYear() {
        return expYear;
    }

    /**
     * JCB and Diners Club numbers give "Unknown" here, unlike the SDK, which names them.
     */
    public String getType() {
        if (number == null) {
            return "Unknown";
        } else if (number.startsWith("4")) {
            return "Visa";
        } else if (number.matches("5[1-5].*")) {
            return "MasterCard";
        } else if (number.startsWith("34") || number.startsWith("37")) {
            return "American Express";
        } else if (number.startsWith("6011") || number.startsWith("65")) {
            return "Discover";
        }
        return "Unknown";
    }
}
