package ie.calbenor.fennec.bodytransformationsstudio.events.crud;

import ie.calbenor.fennec.bodytransformationsstudio.models.User;

/**
 * Carries a saved user model; exposed only through getUser.
 */
public class UserEvent {
    /**
     * Stored as passed, without a copy or check.
     */
    private User user;

    public UserEvent(User pUser){
        user = pUser;
    }

    public User getUser(){
        return user;
    }

}
