/*
 * Gson target mapping the reply's colors object to a map of string keys to string values.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;

import java.util.HashMap;

public class AssetsResponse extends SimpleResponse {
    @Expose
    public HashMap<String, String> colors;
}
