/*
 * Dagger binding that builds ConversationsListAdapter through its constructor. attach asks the
 * Linker for the List<Conversation> binding, getDependencies reports it, and get passes its
 * current value to the constructor, so attach must run before get.
 */
package ie.calbenor.fennec.bodytransformationsstudio.conversations.adapters;

import dagger.internal.Binding;
import dagger.internal.Linker;

import ie.calbenor.fennec.bodytransformationsstudio.conversations.models.Conversation;

import java.util.List;
import java.util.Set;

import javax.inject.Provider;

public final class ConversationsListAdapter$$InjectAdapter extends Binding<ConversationsListAdapter> implements Provider<ConversationsListAdapter> {
  private Binding<List<Conversation>> conversations;

  public ConversationsListAdapter$$InjectAdapter() {
    // Provision key is the class name; the members key carries the members/ prefix.
    super("ie.calbenor.fennec.bodytransformationsstudio.conversations.adapters.ConversationsListAdapter", "members/ie.calbenor.fennec.bodytransformationsstudio.conversations.adapters.ConversationsListAdapter", false, ConversationsListAdapter.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    conversations = (Binding<List<Conversation>>) linker.requestBinding("java.util.List<ie.calbenor.fennec.bodytransformationsstudio.conversations.models.Conversation>", ConversationsListAdapter.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only a provision dependency is reported; the adapter has no @Inject fields, so no members
    // bindings are added.
    getBindings.add(conversations);
  }

  @Override
  public ConversationsListAdapter get() {
    // A new adapter is built on every call; nothing is cached here.
    ConversationsListAdapter result = new ConversationsListAdapter(conversations.get());
    return result;
  }
}
