package ie.calbenor.fennec.bodytransformationsstudio.utis;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formatting helpers for values as the backend sends them.
 */
public class Parser {

    /**
     * Turns a 24 hour "HH:mm" time into a 12 hour one with its suffix, e.g. "18:30" gives
     * "6:30pm"; a value that is not a time comes back unchanged.
     */
    public static String timeParse(String time) {
        try {
            // Locale.US fixes the AM/PM letters before they are lowercased, e.g. "09:05" gives
            // "9:05am".
            return new SimpleDateFormat("h:mma", Locale.US)
                    .format(new SimpleDateFormat("HH:mm", Locale.US).parse(time)).toLowerCase(Locale.US);
        } catch (ParseException | NullPointerException e) {
            return time;
        }
    }
}
