package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;

import ie.calbenor.fennec.bodytransformationsstudio.conversations.models.ConversationContext;

import java.util.List;

public class ConversationContextResponse extends SimpleResponse {
    /**
     * The JSON key must be exactly "conversationsContext", since no SerializedName is given.
     */
    @Expose
    public List<ConversationContext> conversationsContext;
}
