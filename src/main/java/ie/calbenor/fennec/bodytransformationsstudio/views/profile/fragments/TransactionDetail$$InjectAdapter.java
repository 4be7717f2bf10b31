/*
 * Binding that builds TransactionDetail with its no-argument constructor and has no members step,
 * so nothing is injected after construction.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding for {@link TransactionDetail}'s constructor and members.
 */
public final class TransactionDetail$$InjectAdapter extends Binding<TransactionDetail>
    implements Provider<TransactionDetail> {

  public TransactionDetail$$InjectAdapter() {
    // The false marks the binding as not a singleton, so each get call builds a new fragment.
    super("ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.TransactionDetail",
        "members/ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.TransactionDetail",
        false,
        TransactionDetail.class);
  }

  @Override
  public TransactionDetail get() {
    TransactionDetail result = new TransactionDetail();
    return result;
  }
}
