/*
 * Gson target for a clients list whose entries each nest a "Client" object; this class itself has
 * no status fields.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClientsResponse {

    @SerializedName("clients")
    @Expose
    public List<ClientResponse> clients;
}
