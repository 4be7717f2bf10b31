package ie.calbenor.fennec.bodytransformationsstudio.events.crud;

import ie.calbenor.fennec.bodytransformationsstudio.models.Branch;

/**
 * Event carrying a Branch in a private field with no setter, read through getBranch.
 */
public class BranchEvent {

    private Branch branch;

    public BranchEvent(Branch pBranch){
        branch =pBranch;
    }

    public Branch getBranch(){
        return branch;
    }
}
