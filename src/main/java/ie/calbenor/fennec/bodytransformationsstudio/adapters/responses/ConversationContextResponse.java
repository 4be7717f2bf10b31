package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;

import ie.calbenor.fennec.bodytransformationsstudio.conversations.models.ConversationContext;

import java.util.List;

public class ConversationContextResponse extends SimpleResponse {
    /**
     * The JSON key is "conversations_context", from the field name by the Gson naming policy.
     */
    @Expose
    public List<ConversationContext> conversationsContext;
}
