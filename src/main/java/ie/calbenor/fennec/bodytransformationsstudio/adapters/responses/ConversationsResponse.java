/*
 * Gson target adding a conversations list to the shared status fields; a missing key leaves it
 * null.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;

import ie.calbenor.fennec.bodytransformationsstudio.conversations.models.Conversation;

import java.util.List;

public class ConversationsResponse extends SimpleResponse {
    @Expose
    public List<Conversation> conversations;
}
