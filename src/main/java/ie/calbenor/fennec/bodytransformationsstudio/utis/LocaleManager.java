/*
 * Turns text keys into display strings. load fetches the current branch's dictionary from the
 * backend only when no Word rows exist, and saves each entry as a Word. translate first checks the
 * stored Word values, then an Android string resource with the same name, and finally falls back
 * to the key itself. reset only removes the TRANSLATIONS preference and leaves stored Word rows
 * alone. toTitleCase is a separate string helper.
 */
package ie.calbenor.fennec.bodytransformationsstudio.utis;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.BackendAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.models.Word;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

@SuppressWarnings("unchecked")
public class LocaleManager {

    public static void load(){
        // While any Word values are stored, no request is made, so the dictionary is fetched only
        // on a store with no words.
        if (!Word.hasValues()) {
            // The call is asynchronous: load returns at once, and the words are saved later in
            // success.
            Core.instance.getRestService(BackendAdapter.class).getDictionary(Core.instance.branch.id, new Callback<HashMap<String, String>>() {
                @Override
                public void success(HashMap<String, String> stringHashMap, Response response) {
                    try {
                        for (String key : stringHashMap.keySet()) {
                            // Each entry has its own try, so a failed save is logged and the loop
                            // goes on with the next key.
                            try {
                                String value = stringHashMap.get(key);
                                Word word = new Word();
                                word.key = key;
                                word.value = value;
                                word.save();
                            } catch (Exception ex) {
                                Timber.e("DICTIONARY WORD NOT SUPPORTED " + key + " not supported.");
                            }
                        }
                    } catch (Exception ex) {
                        Timber.e(ex.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                        Timber.e(error.getMessage());
                }
            });
        }
    }

    public static void reset(){
        Core.instance.preferences.edit().remove("TRANSLATIONS").apply();
    }

    /**
     * Worked example: with no stored Word and no string resource named "welcome",
     * translate("welcome") returns "welcome" unchanged.
     */
    public static String translate(String key){
        String translation = Word.getValue(key);

        if(translation == null){
            String localTranslation = getStringResourceByName(key);
            if(localTranslation != null){
                translation = localTranslation;
            } else {
                translation = key;
            }
        }

        return translation;
    }

    private static String getStringResourceByName(String name) {
        String packageName = Core.instance.getPackageName();
        // getIdentifier returns 0 when no string resource has this name, and getString(0) then
        // throws; the catch below turns that into a null result.
        int resId = Core.instance.getResources().getIdentifier(name, "string", packageName);

        String textToTranslate = null;
        try
        {
            textToTranslate = Core.instance.getString(resId);
        }
        catch(Exception e)
        {
            Timber.d("Resource not local");
        }
        return textToTranslate;
    }

    public static String toTitleCase(String input) {
        if (input == null) return null;
        // capitalize the first letter of each word, lowercase the rest
        boolean lastIsNotWhiteSpace = false;
        StringBuilder builder = new StringBuilder(input);
        int length = builder.length();
        // Worked example: "hELLO  wORLD" becomes "Hello  World"; whitespace runs are kept as they
        // are, and the string length never changes.
        for (int i = 0; i < length; i++) {
            char c = builder.charAt(i);
            if (lastIsNotWhiteSpace) {
                if (Character.isWhitespace(c)) {
                    lastIsNotWhiteSpace = false;
                } else {
                    builder.setCharAt(i, Character.toLowerCase(c));
                }
            } else {
                if (!Character.isWhitespace(c)) {
                    // toTitleCase rather than toUpperCase gives the proper title form for
                    // characters that have one, such as some two-letter letter forms.
                    builder.setCharAt(i, Character.toTitleCase(c));
                    lastIsNotWhiteSpace = true;
                }
            }
        }
        return builder.toString();
    }
}
