/*
 * Dagger binding for ProfileView that both creates instances and fills the injectable fields of
 * existing ones. attach looks up the binding of each dependency by its key, including the
 * members-only binding of InjectedActivity; getDependencies reports them for graph checks;
 * injectMembers reads a value from each and assigns it to the matching field. attach has to run
 * before get or injectMembers, since the binding fields stay null until then.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.views.InjectedActivity;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.Card;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.MembershipPurchase;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.MyMembership;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.Notifications;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.Profile;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.TransactionDetail;

import java.util.Set;

import javax.inject.Provider;

public final class ProfileView$$InjectAdapter extends Binding<ProfileView> implements Provider<ProfileView>, MembersInjector<ProfileView> {
  /**
   * One binding per injected field of ProfileView, plus supertype for the fields declared in
   * InjectedActivity.
   */
  private Binding<Card> cardFragment;
  private Binding<Core> core;
  private Binding<MyMembership> myMembershipFragment;
  private Binding<TransactionDetail> transactionDetailFragment;
  private Binding<Notifications> notificationFragment;
  private Binding<Profile> profileMain;
  private Binding<MembershipPurchase> purchaseMembershipFragment;
  private Binding<InjectedActivity> supertype;

  public ProfileView$$InjectAdapter() {
    // The first key provides ProfileView itself and the "members/" key stands for injecting its
    // fields only; false marks the binding as not a singleton, and ProfileView.class is recorded
    // as what required it.
    super("ie.calbenor.fennec.bodytransformationsstudio.views.profile.ProfileView", "members/ie.calbenor.fennec.bodytransformationsstudio.views.profile.ProfileView", false, ProfileView.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    transactionDetailFragment = (Binding<TransactionDetail>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.TransactionDetail", ProfileView.class, getClass().getClassLoader());
    profileMain = (Binding<Profile>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.Profile", ProfileView.class, getClass().getClassLoader());
    notificationFragment = (Binding<Notifications>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.Notifications", ProfileView.class, getClass().getClassLoader());
    cardFragment = (Binding<Card>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.Card", ProfileView.class, getClass().getClassLoader());
    myMembershipFragment = (Binding<MyMembership>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.MyMembership", ProfileView.class, getClass().getClassLoader());
    purchaseMembershipFragment = (Binding<MembershipPurchase>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.MembershipPurchase", ProfileView.class, getClass().getClassLoader());
    core = (Binding<Core>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.Core", ProfileView.class, getClass().getClassLoader());
    // Requests InjectedActivity's members binding rather than a provider; the false flag lets that
    // class have no injectable fields, and true marks it as a library binding.
    supertype = (Binding<InjectedActivity>) linker.requestBinding("members/ie.calbenor.fennec.bodytransformationsstudio.views.InjectedActivity", ProfileView.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency goes into injectMembersBindings and none into getBindings, because
    // ProfileView is built with its no-argument constructor and needs these only for field
    // assignment.
    injectMembersBindings.add(transactionDetailFragment);
    injectMembersBindings.add(profileMain);
    injectMembersBindings.add(notificationFragment);
    injectMembersBindings.add(cardFragment);
    injectMembersBindings.add(myMembershipFragment);
    injectMembersBindings.add(purchaseMembershipFragment);
    injectMembersBindings.add(core);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<ProfileView>}.
   */
  @Override
  public ProfileView get() {
    // Not a singleton, so each call builds a new ProfileView and injects it before returning.
    ProfileView result = new ProfileView();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code MembersInjector<ProfileView>}.
   */
  @Override
  public void injectMembers(ProfileView object) {
    // Whether each fragment is a new instance per call is decided by that fragment's own binding,
    // not here.
    object.transactionDetailFragment = transactionDetailFragment.get();
    object.profileMain = profileMain.get();
    object.notificationFragment = notificationFragment.get();
    object.cardFragment = cardFragment.get();
    object.myMembershipFragment = myMembershipFragment.get();
    object.purchaseMembershipFragment = purchaseMembershipFragment.get();
    object.core = core.get();
    // InjectedActivity's fields are filled after ProfileView's own, through its members binding.
    supertype.injectMembers(object);
  }

}
