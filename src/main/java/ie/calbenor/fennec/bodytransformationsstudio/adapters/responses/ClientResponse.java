/*
 * Gson target adding one Client to the shared reply status fields.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ie.calbenor.fennec.bodytransformationsstudio.models.Client;

public class ClientResponse extends SimpleResponse {

    /**
     * The key is the capitalised "Client"; when it is absent the field stays null.
     */
    @Expose
    @SerializedName("Client")
    public Client client;
}
