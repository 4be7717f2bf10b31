package ie.calbenor.fennec.bodytransformationsstudio.events.ui;

import ie.calbenor.fennec.bodytransformationsstudio.models.Branch;

/**
 * This event is fired when the user selects a branch on the {@link SelectBranchDialog}
 */

public class BranchSelectedEvent {
    /**
     * Subscribers read this field directly; it holds whatever branch the poster passed, with no
     * null check.
     */
    public Branch branch;

    public BranchSelectedEvent(Branch branch) {
        this.branch = branch;
    }
}
