/*
 * Models a studio member or trainer that is read from the backend through Gson and stored locally
 * through ORMLite. save() derives fields before it writes the row. It stamps the current branch,
 * builds name from firstName and lastName, and carries over the signed-in user's password. It also
 * turns membership, card and category ids into local rows, creating id-only rows and asking
 * syncHelper to fetch any that are missing. Finally it writes itself and posts a UserEvent. The
 * static lookups read the local table first, fall back to the REST service and report through
 * SyncCallback. logout clears the login session, the stored branch and the signed-in user's row.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import com.facebook.login.LoginManager;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.BackendAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.CreditResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.UserResponse;
import ie.calbenor.fennec.bodytransformationsstudio.credits.Credit;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.UserEvent;
import ie.calbenor.fennec.bodytransformationsstudio.utis.AssetLoader;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

@DatabaseTable
public class User extends TimeBookable {

    /**
     * Set once when the class is first loaded, so Core.instance must already exist before User is
     * used anywhere.
     */
    static private RuntimeExceptionDao<User, String> dao = Core.instance.getDao(User.class);

    /**
     * type decides which image path getPic builds and whether save() resolves cardToken; save()
     * requires it to be non-null.
     */
    public enum Type {
        MEMBER, TRAINER
    }

    @Expose
    @DatabaseField
    public String email;

    @Expose
    @DatabaseField
    public Type type;

    /**
     * Persisted as a foreign key to the UserPlan row's generated id, and read from the JSON key
     * "membership".
     */
    @Expose
    @SerializedName("membership")
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public UserPlan userMembership;

    /**
     * This field has no column; save() turns it into paymentMethod and then clears it.
     */
    @Expose
    @SerializedName("stripe_cc_token")
    public String cardToken;

    @Expose
    @DatabaseField
    public String login;

    @Expose
    @DatabaseField
    public String password;

    @Expose
    @DatabaseField
    public String deviceId;

    @Expose
    @DatabaseField
    public String accessBarcode;

    @Expose
    @DatabaseField
    public String firstName;

    @Expose
    @DatabaseField
    public String lastName;

    @Expose
    @DatabaseField
    public String experience;

    /**
     * Filled only by save(), from cardToken, and looked up by the card token used as the id.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public PaymentMethod paymentMethod;

    @Expose
    @DatabaseField
    public String phone;

    /**
     * These three agreement flags map to upper-case JSON keys.
     */
    @Expose
    @SerializedName("WAIVER")
    @DatabaseField
    public boolean waiverTerm;

    @Expose
    @SerializedName("PAYGPAYMENT")
    @DatabaseField
    public boolean paygPaymentTerm;

    @Expose
    @SerializedName("MEMBERPURCHASE")
    @DatabaseField
    public boolean memberPurchaseTerm;

    /**
     * The request sends this user's branch with the signed-in user's id, not this.id. On success
     * the whole local credit table is replaced by the response.
     */
    public void loadCredits() {
        System.out.println("Updating credits for branch " + this.branch.id + " user " + this.id);
        Core.instance.getRestService(BackendAdapter.class).getCredits(branch.id, Core.instance.user.id, new Callback<CreditResponse>() {
            @Override
            public void success(CreditResponse creditResponse, Response response) {
                Timber.d("Credits -> " + response.getUrl());
                // Credits are wiped before the response is checked, so a null or empty list leaves
                // no credits stored.
                Credit.deleteAll();
                if (creditResponse != null && creditResponse.userCredits != null && creditResponse.userCredits.size() > 0) {
                    for (Credit credit : creditResponse.userCredits) {
                        credit.save();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the error is only logged, so the credits already stored are kept.
                Timber.d("Credits -> " + error.getMessage());
            }
        });
    }

    @Override
    public void save() {
        // The branch stored is always the one currently selected in Core, whatever the JSON held.
        branch = Core.instance.branch;
        User current = Core.instance.user;
        // name is built from the parts, e.g. "Ann" and "Lee" give "Ann Lee"; a null firstName with
        // lastName "Lee" gives "Lee", and with both null any old name stays.
        if (firstName != null || lastName != null) {
            name = firstName;
        }
        if (lastName != null) {
            if (name == null) {
                name = "";
            } else if (!name.isEmpty()) {
                name += " ";
            }
            name += lastName;
        }
        // The signed-in user's password is copied only onto that same user (the server sends
        // none), overwriting whatever this object held; other users keep none.
        if (current != null && current.id.equals(id)) {
            password = current.password;
        }
        // A "payg" plan, or no plan, clears the foreign column by setting userMembership to null.
        // A plan that is present must have a non-null type.
        if (userMembership != null && !userMembership.type.equals("payg")) {
            if (userMembership.membershipId != null) {
                // If no membership row exists for the id, an id-only row is written so the foreign
                // key resolves, and fetchMemberships(null) refreshes it with no callback.
                userMembership.membership = Core.instance.getDao(Membership.class).queryForId(userMembership.membershipId);
                if (userMembership.membership == null) {
                    userMembership.membership = new Membership();
                    userMembership.membership.id = userMembership.membershipId;
                    Core.instance.getDao(Membership.class).createOrUpdate(userMembership.membership);
                    Core.instance.syncHelper.fetchMemberships(null);
                }
            }
            if (userMembership.membershipGroupId != null) {
                // Membership groups follow the same pattern: look up the id, and if the row is
                // missing, write an id-only row and fetch the groups.
                userMembership.membershipGroup = Core.instance.getDao(MembershipGroup.class).queryForId(userMembership.membershipGroupId);
                if (userMembership.membershipGroup == null) {
                    userMembership.membershipGroup = new MembershipGroup();
                    userMembership.membershipGroup.id = userMembership.membershipGroupId;
                    Core.instance.getDao(MembershipGroup.class).createOrUpdate(userMembership.membershipGroup);
                    Core.instance.syncHelper.fetchMembershipGroups(null);
                }
            }
            // Subscription plans have no fallback, so a missing row leaves subscriptionPlan null.
            if (userMembership.subscriptionPlanId != null) {
                userMembership.subscriptionPlan = Core.instance.getDao(SubscriptionPlan.class).queryForId(userMembership.subscriptionPlanId);
            }
            // The plan is written before the user so that its generated id exists for the user's
            // foreign column. A plan parsed from JSON has a null id, so each such save inserts a
            // new row.
            Core.instance.getDao(UserPlan.class).createOrUpdate(userMembership);
        } else {
            userMembership = null;
        }
        if (this.type.equals(Type.MEMBER)) {
            if (cardToken != null && !cardToken.isEmpty()) {
                // The card token is the PaymentMethod id. A new id-only PaymentMethod is not
                // written here; only its id reaches the user's column, and fetchCardByToken loads
                // the details.
                this.paymentMethod = Core.instance.getDao(PaymentMethod.class).queryForId(cardToken);
                if (paymentMethod == null) {
                    paymentMethod = new PaymentMethod();
                    paymentMethod.id = cardToken;
                    Core.instance.syncHelper.fetchCardByToken(cardToken, null);
                }
                // Once cleared, a later save without a fresh token keeps the paymentMethod that is
                // already set.
                cardToken = null;
            }
        }
        // A null categories list leaves the existing links untouched. A non-null list replaces
        // them all, and an empty list removes every link.
        if (categories != null) {
            // "related_id" is the column ORMLite derives from UserCategory.related, and it holds
            // this user's id.
            List<UserCategory> userCategories = Core.instance.getDao(UserCategory.class).queryForEq("related_id", this.id);
            for (UserCategory userCategory : userCategories) {
                userCategory.delete();
            }
            for (String categoryId : categories) {
                Category curr = Core.instance.getDao(Category.class).queryForId(categoryId);
                if (curr == null) {
                    curr = new Category();
                    curr.id = categoryId;
                    curr.save();
                    // fetchCategoriesForModel runs once for each category id that is missing, so
                    // three unknown ids trigger three fetches.
                    Core.instance.syncHelper.fetchCategoriesForModel("users", null);
                }
                UserCategory userCategory = new UserCategory();
                userCategory.category = curr;
                userCategory.related = this;
                // Each link refers to the user only by id, so it can be saved before the user row
                // itself is written.
                userCategory.save();
            }
        }
        dao.createOrUpdate(this);
        // The event is posted only after the row is written, so listeners that query the dao see
        // the new data.
        Core.instance.bus.post(new UserEvent(this));
    }

    /**
     * Writes the object as it is, with none of save()'s derivations, no related rows and no
     * UserEvent.
     */
    public void saveMember() {
        dao.createOrUpdate(this);
    }


    @Override
    public void delete() {
        dao.delete(this);
    }

    @Override
    public Class<? extends TimeBookable> getModel() {
        return User.class;
    }

    @Override
    public String getPic() {
        // A null type, or one that is neither MEMBER nor TRAINER, returns "". The path uses Core's
        // current branch, not this.branch.
        String url = "";
        if (this.type != null && this.type.equals(Type.TRAINER)) {
            // For example, environment "dev", namespace "ns", branch "b1" and trainer "t7" give
            // awsUrl + "dev/ns/branches/b1/trainers/t7/default.png".
            url = Core.instance.awsUrl + Core.instance.environment + '/' + Core.instance.namespace + "/branches/" + Core.instance.branch.id + "/trainers/" + this.id + "/default.png";
        } else if (this.type != null && this.type.equals(Type.MEMBER)) {
            url = Core.instance.awsUrl + Core.instance.environment + '/' + Core.instance.namespace + "/branches/" + Core.instance.branch.id + "/users/" + this.id + ".png";
        }
        Timber.d("URL IMAGE PROFILE "+url);
        return url;
    }

    @Override
    public Class getCategoryRelationClass() {
        return UserCategory.class;
    }


    /**
     * A local hit calls back immediately. A miss goes through loadById, which calls back later,
     * and cb may be null.
     */
    public static void getById(final String id, final SyncCallback<User> cb) {
        User user = dao.queryForId(id);
        if (user == null) {
            loadById(id, cb);
        } else if (cb != null) {
            cb.onFinishSync(user);
        }
    }

    /**
     * On a cache miss the whole branch user list is fetched and scanned; if the id is not in it
     * the callback gets null.
     */
    public static void getMemberById(final String id, final SyncCallback<User> cb) {
        User user = dao.queryForId(id);
        if (user == null) {
            loadAll(new SyncCallback<List<User>>() {
                @Override
                public void onFinishSync(List<User> data) {
                    if (data != null && data.size() > 0) {
                        for (User userTemp : data) {
                            // The ids are matched exactly here, while loadAll compares ids without
                            // regard to case.
                            if (userTemp.id.equals(id) && cb != null) {
                                cb.onFinishSync(userTemp);
                                return;
                            }
                        }
                    }
                    if (cb != null) {
                        cb.onFinishSync(null);
                    }
                }

                @Override
                public void onError(RetrofitError error) {
                    Timber.e(error.getUrl());
                    Timber.d(error.getUrl());
                    if (cb != null) {
                        cb.onError(error);
                    }
                }
            });
        } else if (cb != null) {
            cb.onFinishSync(user);
        }


    }

    /**
     * This uses the getTrainer endpoint for the current branch. The user is saved through save()
     * only when success is true, but the callback receives userResponse.user either way, even when
     * that user was not stored.
     */
    public static void loadById(final String id, final SyncCallback<User> cb) {
        Core.instance.getRestService(BackendAdapter.class).getTrainer(Core.instance.branch.id, id, new Callback<UserResponse>() {
            @Override
            public void success(UserResponse userResponse, Response response) {
                Timber.d(response.getUrl());
                if (userResponse.success) {
                    userResponse.user.save();
                }
                if (cb != null) {
                    cb.onFinishSync(userResponse.user);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error.getUrl());
                Timber.d(error.getMessage());
                if (cb != null) {
                    cb.onError(error);
                }
            }
        });
    }

    /**
     * The signed-in user is left out and saved without save()'s derivations. The callback fires
     * for an empty response too, with an empty list.
     */
    private static void loadAll(final SyncCallback<List<User>> cb) {
        Core.instance.getRestService(BackendAdapter.class).getUsers(Core.instance.branch.id, new Callback<List<UserResponse>>() {
            @Override
            public void success(List<UserResponse> userResponses, Response response) {
                Timber.d("User -> loadAll (method): " + response.getUrl());
                List<User> users = new ArrayList<>();
                if (userResponses != null && userResponses.size() > 0) {
                    for (UserResponse userResponse : userResponses) {
                        // Requires a signed-in Core.instance.user. The id comparison ignores case,
                        // so "AB1" and "ab1" count as the same user.
                        if (!userResponse.user.id.equalsIgnoreCase(Core.instance.user.id)) {
                            // saveMember is used here, so the branch, the name and the related
                            // rows are left exactly as they arrived.
                            userResponse.user.saveMember();
                            users.add(userResponse.user);
                        }
                    }
                }
                if (cb != null) {
                    cb.onFinishSync(users);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error.getUrl());
                Timber.d(error.getUrl());
                if (cb != null) {
                    cb.onError(error);
                }
            }
        });
    }

    public static void logout() {
        // The login session and the stored branch are always cleared; the steps below run only
        // when a user is signed in.
        LoginManager.getInstance().logOut();
        Core.instance.preferences.edit().putString("branch", null).apply();
        if (Core.instance.user != null) {
            User user = dao.queryForId(Core.instance.user.id);
            if (user != null) {
                // Only the signed-in user's local row is deleted. Other users, plans and credits
                // stay in the database.
                user.delete();
            }
            Core.instance.user = null;
            // basePath is reset together with the user, so asset paths are rebuilt for the next
            // sign-in.
            AssetLoader.basePath = null;
        }
    }


}
