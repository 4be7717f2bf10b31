/*
 * Holds two string constants so other code can refer to the same keys.
 */
package ie.calbenor.fennec.bodytransformationsstudio.gcm;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";

}
