package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static backend.Store.arr;
import static backend.Store.bool;
import static backend.Store.contains;
import static backend.Store.copy;
import static backend.Store.fmt;
import static backend.Store.num;
import static backend.Store.obj;
import static backend.Store.parse;
import static backend.Store.str;

/**
 * Stand-in for the app's backend server: the endpoints of adapters/BackendAdapter, computed from
 * the {@link Store}. JSON keys follow the app's response and model classes (@SerializedName, else
 * Gson LOWER_CASE_WITH_UNDERSCORES). Refusals are HTTP 200 with success=false and a message.
 */
class Api {

    private final Store db;
    private List<String> segs;
    private String method;

    Api(Store db) {
        this.db = db;
    }

    /** The answer, or null for an unknown endpoint. Paths are relative to /{environment}/api/. */
    JsonElement handle(String method, List<String> segs, Map<String, String> f, Map<String, byte[]> parts, String body) {
        this.method = method;
        this.segs = segs;
        List<String> a;
        // ---- start: clients, branches, branch data ----
        if ((a = m("GET clients/list_clients/*")) != null) return clients(a.get(0));
        if ((a = m("GET client/*/branches")) != null) return list("Branch", branchesOf(a.get(0)));
        if ((a = m("GET branch/*")) != null) return branch(a.get(0));
        if ((a = m("GET client/*/branch/*/colors")) != null) return colors(a.get(0), a.get(1));
        if ((a = m("GET Dictionaries/findByBranchId/*")) != null) return dictionary(a.get(0));
        if ((a = m("GET branch/*/terms")) != null) return terms(a.get(0));
        if ((a = m("GET branch/*/subscription_plans")) != null)
            return ok("subscriptionPlans", views(db.where("subscription_plans", "branch_id", a.get(0))));
        if ((a = m("GET branch/*/memberships")) != null)
            return ok("memberships", views(db.where("memberships", "branch_id", a.get(0))));
        if ((a = m("GET branch/*/membership_groups")) != null)
            return ok("membershipGroups", views(db.where("membership_groups", "branch_id", a.get(0))));
        // ---- users ----
        if ((a = m("POST client/*/validate_user/branch/*")) != null) return validateUser(a.get(0), a.get(1), f.get("User"));
        if ((a = m("POST client/*/register_member")) != null) return register(a.get(0), f.get("User"), parts.get("UserImage"));
        if ((a = m("POST user/*/upload_image")) != null) return uploadImage(a.get(0), parts.get("UserImage"));
        if ((a = m("POST client/*/reset_user")) != null) return resetUser(a.get(0), f.get("User"));
        if ((a = m("POST user/*/accept_term/*")) != null) return acceptTerm(a.get(0), a.get(1));
        if ((a = m("GET branch/*/user/*/find_member")) != null) return findMember(a.get(0), a.get(1));
        if ((a = m("GET branch/*/trainers")) != null) return list("User", trainers(a.get(0)));
        if ((a = m("GET branch/*/trainer/*")) != null) return trainer(a.get(0), a.get(1));
        if ((a = m("GET users/findUserByBranchIdBasicInfo/*")) != null) return usersBasic(a.get(0));
        if ((a = m("GET branch/*/user/*/credits")) != null) return credits(a.get(0), a.get(1));
        if ((a = m("GET branch/*/user/*/revert_to_payg")) != null) return revertPayg(a.get(0), a.get(1));
        // ---- classes, slots, bookings ----
        if ((a = m("GET branch/*/events/*")) != null) return eventsByDate(a.get(0), a.get(1));
        if ((a = m("GET branch/*/event/*")) != null) return event(a.get(0), a.get(1));
        if ((a = m("GET branch/*/program/*/user/*")) != null) return program(a.get(0), a.get(1), a.get(2));
        if ((a = m("GET branch/*/facilities")) != null) return list("Facility", views(db.where("facilities", "branch_id", a.get(0))));
        if ((a = m("GET branch/*/facility/*")) != null) return facility(a.get(0), a.get(1));
        if ((a = m("GET categories/findByModel/*")) != null) return ok("categories", views(db.where("categories", "model", a.get(0))));
        if ((a = m("GET branch/*/model/*/model_id/*/date/*/user/*")) != null) return slots(a.get(0), a.get(1), a.get(2), a.get(3));
        if ((a = m("GET TimeSlots/findById/*/user/*")) != null) return slot(a.get(0));
        if ((a = m("GET branch/*/user/*/bookings")) != null) return bookings(a.get(0), a.get(1));
        if ((a = m("POST event/*/bookings/add/*")) != null) return bookEvent(a.get(0), a.get(1), f);
        if ((a = m("POST event/*/bookings/waitlist/*")) != null) return joinWaitingList(a.get(0), a.get(1), f.get("password"));
        if ((a = m("POST time_slot/*/bookings/add/*")) != null) return bookSlot(a.get(0), a.get(1), f);
        if ((a = m("POST booking/*/user/*/cancel")) != null) return cancelBooking(a.get(0), a.get(1), f.get("password"));
        // ---- courses, store ----
        if ((a = m("GET branch/*/courses")) != null) return list("Course", courseViews(a.get(0)));
        if ((a = m("GET course/*/user/*")) != null) return course(a.get(0), a.get(1));
        if ((a = m("POST course/*/session/*/user/*/book")) != null) return bookCourse(a.get(0), a.get(1), a.get(2), f);
        if ((a = m("GET branch/*/products")) != null) return list("Product", views(db.where("products", "branch_id", a.get(0))));
        if ((a = m("GET product/*")) != null) return product(a.get(0));
        if ((a = m("POST product/*/presentation/*/user/*/buy")) != null) return buyProduct(a.get(0), a.get(1), a.get(2), f.get("password"));
        // ---- payments, memberships ----
        if ((a = m("POST branch/*/user/*/store_stripe_cc_tkn")) != null) return storeCard(a.get(0), a.get(1), f);
        if ((a = m("POST branch/*/user/*/remove_stripe_cc")) != null) return removeCard(a.get(0), a.get(1), f.get("password"));
        if ((a = m("GET branch/*/user/*/list_charges")) != null) return charges(a.get(0), a.get(1));
        if ((a = m("POST branch/*/user/*/membership/*/plan/*/buy_membership")) != null)
            return buyMembership(a.get(0), a.get(1), a.get(2), a.get(3), f.get("password"));
        // ---- news, notifications, conversations ----
        if ((a = m("GET branch/*/announcements")) != null) return announcements(a.get(0));
        if ((a = m("GET branch/*/user/*/notifications/*")) != null) return notifications(a.get(0), a.get(1), a.get(2));
        if ((a = m("GET conversations/findAllByBranchIdAndUserId/*/*/*")) != null) return conversations(a.get(0), a.get(1), a.get(2));
        if ((a = m("GET conversations/findAllByBranchIdAndUserId/*/*")) != null) return conversations(a.get(0), a.get(1), "");
        if ((a = m("POST conversations/saveMessage/*/*/*")) != null) return saveMessage(a.get(0), a.get(1), a.get(2), body);
        return null;
    }

    /** Matches "METHOD seg/*\/seg" against the request; returns the * values or null. */
    private List<String> m(String pattern) {
        String[] p = pattern.split(" ", 2);
        if (!p[0].equals(method)) return null;
        String[] ps = p[1].split("/");
        if (ps.length != segs.size()) return null;
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ps.length; i++) {
            if (ps[i].equals("*")) out.add(segs.get(i));
            else if (!ps[i].equals(segs.get(i))) return null;
        }
        return out;
    }

    // ============================== responses ==============================

    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject fail(String code, String message) {
        JsonObject o = fail(message);
        o.addProperty("code", code);
        return o;
    }

    static JsonObject ok(String message, String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        if (message != null) o.addProperty("message", message);
        if (key != null) o.add(key, value);
        return o;
    }

    static JsonObject ok(String message) {
        return ok(message, null, (JsonElement) null);
    }

    /** [{"success":true, key: item}, ...] as the app's List<XResponse> callbacks read. */
    static JsonArray list(String key, List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(ok(null, key, o));
        return a;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    /** Copies, without what is never sent (passwords, internal keys). */
    static List<JsonObject> views(List<JsonObject> items) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) out.add(view(o));
        return out;
    }

    static JsonObject view(JsonObject o) {
        JsonObject c = copy(o);
        c.remove("password");
        return c;
    }

    static JsonObject ok(String key, List<JsonObject> items) {
        return ok(null, key, array(items));
    }

    // ============================== helpers ==============================

    private JsonObject branchObj(String b) {
        return db.find("branches", b);
    }

    private String feature(String b, String feature, String key) {
        JsonObject f = obj(obj(branchObj(b), "features"), feature);
        return str(f, key);
    }

    private boolean featureOn(String b, String feature, String key) {
        return "true".equalsIgnoreCase(feature(b, feature, key));
    }

    private int featureInt(String b, String feature, String key) {
        try {
            return (int) Double.parseDouble(feature(b, feature, key));
        } catch (Exception e) {
            return 0;
        }
    }

    private JsonObject user(String id) {
        return db.find("users", id);
    }

    private static boolean isMember(JsonObject u) {
        return u != null && "MEMBER".equals(str(u, "type"));
    }

    private static boolean passwordOk(JsonObject u, String password) {
        return u != null && password != null && password.equals(str(u, "password"));
    }

    private static boolean sameBranch(JsonObject a, JsonObject b) {
        String x = str(a, "branch_id");
        return x != null && x.equals(str(b, "branch_id"));
    }

    private static String name(JsonObject u) {
        String n = (str(u, "first_name") == null ? "" : str(u, "first_name")) + " "
                + (str(u, "last_name") == null ? "" : str(u, "last_name"));
        return n.trim();
    }

    /** Common checks of a member's request; null when all pass, else the refusal. */
    private JsonObject checkMember(JsonObject u, String password, JsonObject scope) {
        if (!isMember(u)) return fail("Member not found");
        if (!passwordOk(u, password)) return fail("Incorrect password");
        if (scope != null && !sameBranch(u, scope)) return fail("You are not a member of this branch");
        return null;
    }

    private static String field(JsonObject o, String... keys) {
        for (String k : keys) {
            String v = str(o, k);
            if (v != null && !v.trim().isEmpty()) return v.trim();
        }
        return null;
    }

    private static int toInt(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Date now() {
        return new Date();
    }

    /** The user's membership (UserPlan), never null: {"type":"payg"} when none. */
    private static JsonObject userPlan(JsonObject u) {
        JsonObject p = obj(u, "membership");
        if (p == null || str(p, "type") == null) {
            p = new JsonObject();
            p.addProperty("type", "payg");
            u.add("membership", p);
        }
        return p;
    }

    private static boolean expired(JsonObject plan) {
        Date end = parse(str(plan, "expiry_date"));
        return !"payg".equals(str(plan, "type")) && end != null && end.before(now());
    }

    /** Membership id of a current (not payg, not expired) plan, else null. */
    private static String activeMembership(JsonObject u) {
        if (u == null) return null;
        JsonObject p = userPlan(u);
        return "payg".equals(str(p, "type")) || expired(p) ? null : str(p, "_id");
    }

    /** The allowed_member_types entry that lets this user in (member entry first, then payg). */
    private static JsonObject allowance(JsonObject program, JsonObject u) {
        String mid = activeMembership(u);
        JsonObject payg = null;
        for (JsonElement e : arr(program, "allowed_member_types")) {
            JsonObject t = e.getAsJsonObject();
            if (mid != null && mid.equals(str(t, "membership_id"))) return t;
            if ("payg".equals(str(t, "type"))) payg = t;
        }
        return payg;
    }

    private static double price(JsonObject program, JsonObject u) {
        JsonObject t = allowance(program, u);
        return t != null && t.has("price") ? num(t, "price", 0) : num(program, "default_price", 0);
    }

    /** A current credit of the user covering the program with sessions left, or null. */
    private JsonObject usableCredit(JsonObject u, JsonObject program) {
        if (u == null || program == null) return null;
        for (JsonObject c : db.where("credits", "user_id", str(u, "_id"))) {
            if (!"programs".equals(str(c, "model"))) continue;
            Date s = parse(str(c, "start_date")), e = parse(str(c, "end_date"));
            if ((s != null && s.after(now())) || (e != null && e.before(now()))) continue;
            JsonArray ids = arr(c, "model_ids");
            if (ids.size() > 0 && !contains(ids, str(program, "_id"))) continue;
            String cat = str(c, "category_id");
            if (cat != null && !contains(arr(program, "categories"), cat)) continue;
            if (arr(c, "bookings").size() >= num(c, "num_sessions", 0)) continue;
            return c;
        }
        return null;
    }

    /** Charges the member's stored card; null when done, else the refusal. */
    private JsonObject charge(JsonObject u, String branchId, double amount, String description, String kind, String eventId) {
        String token = str(u, "stripe_cc_token");
        if (token == null || token.isEmpty()) return fail("no_card", "Please add a card to pay for this");
        JsonObject t = new JsonObject();
        t.addProperty("_id", db.newId("tx"));
        t.addProperty("id", "ch_" + db.randomCode(14).toLowerCase());
        t.addProperty("object", "charge");
        t.addProperty("livemode", false);
        String cur = feature(branchId, "stripe_payment", "currency");
        t.addProperty("currency", cur == null ? "eur" : cur.toLowerCase());
        t.addProperty("created", fmt(now()));
        t.addProperty("captured", true);
        t.addProperty("paid", true);
        t.addProperty("description", description);
        t.addProperty("statement_description", str(branchObj(branchId), "name"));
        t.addProperty("amount", amount);
        t.addProperty("customer", "cus_" + str(u, "_id"));
        t.addProperty("user_id", str(u, "_id"));
        t.addProperty("branch_id", branchId);
        JsonObject meta = new JsonObject();
        meta.addProperty("user_id", str(u, "_id"));
        meta.addProperty("branch_id", branchId);
        meta.addProperty("glofox_event", kind);
        if (eventId != null) meta.addProperty("event_id", eventId);
        t.add("metadata", meta);
        db.add("transactions", t);
        return null;
    }

    /** Records a crud_task notification for the user, as Core.operateCrudTask reads it. */
    private void crudTask(String userId, String branchId, String model, String id, String operation) {
        JsonObject n = new JsonObject();
        n.addProperty("_id", db.newId("ntf"));
        n.addProperty("type", "crud_task");
        n.addProperty("branch_id", branchId);
        n.addProperty("user_id", userId);
        n.addProperty("created", fmt(now()));
        JsonObject task = new JsonObject();
        task.addProperty("model", model);
        task.addProperty("id", id);
        task.addProperty("operation", operation);
        task.addProperty("msg", model + " " + operation);
        n.add("message", task);
        db.add("notifications", n);
    }

    // ============================== start ==============================

    private JsonElement clients(String bundle) {
        JsonArray a = new JsonArray();
        for (JsonObject c : db.where("clients", "bundle", bundle)) {
            JsonObject client = new JsonObject();
            client.addProperty("_id", str(c, "_id"));
            client.addProperty("namespace", str(c, "namespace"));
            client.addProperty("name", str(c, "name"));
            a.add(ok(null, "Client", client));
        }
        JsonObject o = new JsonObject();
        o.add("clients", a);
        return o;
    }

    private List<JsonObject> branchesOf(String ns) {
        return views(db.where("branches", "namespace", ns));
    }

    private JsonElement branch(String b) {
        JsonObject br = branchObj(b);
        List<JsonObject> l = new ArrayList<>();
        if (br != null) l.add(view(br));
        return list("Branch", l);
    }

    private JsonElement colors(String ns, String b) {
        JsonObject br = branchObj(b);
        if (br == null || !ns.equals(str(br, "namespace"))) return fail("Branch not found");
        List<JsonObject> c = db.where("colors", "branch_id", b);
        return ok(null, "colors", c.isEmpty() ? new JsonObject() : copy(obj(c.get(0), "colors")));
    }

    private JsonElement dictionary(String b) {
        List<JsonObject> d = db.where("dictionaries", "branch_id", b);
        return d.isEmpty() ? new JsonObject() : copy(obj(d.get(0), "words"));
    }

    private JsonElement terms(String b) {
        if (branchObj(b) == null) return fail("Branch not found");
        JsonArray a = new JsonArray();
        for (JsonObject t : db.where("terms", "branch_id", b)) {
            JsonObject bundle = new JsonObject();
            bundle.add("TermsCondition", view(t));
            a.add(bundle);
        }
        return ok(null, "Terms", a);
    }

    // ============================== users ==============================

    /** The member as UserResponse's "User": no password; membership always present. */
    private JsonObject userView(JsonObject u) {
        JsonObject v = view(u);
        v.addProperty("name", name(u));
        if (isMember(u)) {
            JsonObject plan = copy(userPlan(u));
            if (!"payg".equals(str(plan, "type"))) {
                int booked = 0;
                Date start = parse(str(plan, "start_date"));
                for (JsonObject b : db.where("bookings", "user_id", str(u, "_id"))) {
                    Date d = parse(str(bookingView(b), "date"));
                    if ("events".equals(str(b, "type")) && "BOOKED".equals(str(b, "status"))
                            && (start == null || d == null || !d.before(start))) booked++;
                }
                plan.addProperty("boooked_events", booked);
            }
            v.add("membership", plan);
            for (String term : new String[]{"WAIVER", "MEMBERPURCHASE", "PAYGPAYMENT"}) {
                if (!v.has(term)) v.addProperty(term, false);
            }
        } else {
            v.remove("membership");
        }
        return v;
    }

    private JsonElement validateUser(String ns, String b, String userJson) {
        JsonObject br = branchObj(b);
        if (br == null || !ns.equals(str(br, "namespace"))) return fail("Branch not found");
        JsonObject in = userJson == null ? null : BackendServer.json(userJson);
        if (in == null) return fail("Missing user data");
        String methodName = feature(b, "general", "login_method");
        if (methodName == null) methodName = "email";
        String credential = field(in, methodName, "login", "email");
        String password = field(in, "password");
        if (credential == null || password == null) return fail("Please enter your " + methodName + " and password");
        JsonObject found = findByCredential(b, methodName, credential);
        if (found == null) return fail("There is no member with that " + methodName + " at this branch");
        if (!passwordOk(found, password)) return fail("The password is not correct");
        JsonObject device = obj(in, "device");
        if (device != null && str(device, "id") != null) found.addProperty("device_id", str(device, "id"));
        return ok(null, "User", userView(found));
    }

    private JsonObject findByCredential(String b, String methodName, String credential) {
        for (JsonObject u : db.where("users", "branch_id", b)) {
            if (!isMember(u)) continue;
            if ("phone".equals(methodName) ? credential.equals(str(u, "phone"))
                    : credential.equalsIgnoreCase(str(u, "email")) || credential.equalsIgnoreCase(str(u, "login"))) return u;
        }
        return null;
    }

    private JsonElement register(String ns, String userJson, byte[] image) {
        JsonObject in = userJson == null ? null : BackendServer.json(userJson);
        if (in == null) return fail("Missing user data");
        String b = field(in, "branch_id", "branchId");
        JsonObject br = b == null ? null : branchObj(b);
        if (br == null) {
            List<JsonObject> all = db.where("branches", "namespace", ns);
            br = all.isEmpty() ? null : all.get(0);
        }
        if (br == null || !ns.equals(str(br, "namespace"))) return fail("Branch not found");
        b = str(br, "_id");
        String methodName = feature(b, "general", "login_method");
        if (methodName == null) methodName = "email";
        String email = field(in, "email"), phone = field(in, "phone"), password = field(in, "password");
        String first = field(in, "first_name", "firstName"), last = field(in, "last_name", "lastName");
        String credential = "phone".equals(methodName) ? phone : email;
        if (credential == null) return fail("Please enter your " + methodName);
        if (password == null) return fail("Please enter a password");
        if (findByCredential(b, methodName, credential) != null
                || (email != null && findByCredential(b, "email", email) != null)) {
            return fail("That " + methodName + " is already registered");
        }
        JsonObject u = new JsonObject();
        u.addProperty("_id", db.newId("u"));
        u.addProperty("type", "MEMBER");
        u.addProperty("branch_id", b);
        u.addProperty("email", email);
        u.addProperty("login", credential);
        u.addProperty("phone", phone);
        u.addProperty("first_name", first == null ? "" : first);
        u.addProperty("last_name", last == null ? "" : last);
        u.addProperty("password", password);
        u.addProperty("access_barcode", String.valueOf(10000000 + Math.abs(db.randomCode(8).hashCode()) % 90000000));
        u.addProperty("WAIVER", false);
        u.addProperty("MEMBERPURCHASE", false);
        u.addProperty("PAYGPAYMENT", false);
        u.addProperty("created", fmt(now()));
        JsonObject device = obj(in, "device");
        if (device != null && str(device, "id") != null) u.addProperty("device_id", str(device, "id"));
        if (image != null && image.length > 0) {
            db.putFile("users/" + str(u, "_id"), image);
            u.addProperty("has_image", true);
        }
        userPlan(u);
        db.add("users", u);
        return ok("Welcome to " + str(br, "name"), "User", userView(u));
    }

    private JsonElement uploadImage(String userId, byte[] image) {
        JsonObject u = user(userId);
        if (u == null) return fail("User not found");
        if (image == null || image.length == 0) return fail("No image received");
        db.putFile("users/" + userId, image);
        u.addProperty("has_image", true);
        return ok("Image uploaded");
    }

    private JsonElement resetUser(String ns, String userJson) {
        JsonObject in = userJson == null ? null : BackendServer.json(userJson);
        String credential = field(in, "email", "login", "phone");
        if (credential == null) return fail("Please enter your email");
        String b = field(in, "branch_id");
        for (JsonObject br : db.where("branches", "namespace", ns)) {
            if (b != null && !b.equals(str(br, "_id"))) continue;
            String methodName = feature(str(br, "_id"), "general", "login_method");
            JsonObject u = findByCredential(str(br, "_id"), methodName == null ? "email" : methodName, credential);
            if (u == null) u = findByCredential(str(br, "_id"), "email", credential);
            if (u != null) {
                u.addProperty("password_reset_requested", fmt(now()));
                return ok("We have sent you an email with instructions to reset your password");
            }
        }
        return fail("There is no account for " + credential);
    }

    private JsonElement acceptTerm(String userId, String term) {
        JsonObject u = user(userId);
        if (!isMember(u)) return fail("User not found");
        if (!term.equals("WAIVER") && !term.equals("MEMBERPURCHASE") && !term.equals("PAYGPAYMENT")) {
            return fail("Unknown term " + term);
        }
        u.addProperty(term, true);
        JsonArray accepted = arr(u, "accepted_terms");
        if (!contains(accepted, term)) accepted.add(new JsonPrimitive(term));
        return ok("Term accepted");
    }

    private JsonElement findMember(String b, String userId) {
        JsonObject u = user(userId);
        if (!isMember(u) || !b.equals(str(u, "branch_id"))) return fail("Member not found in this branch");
        return ok(null, "User", userView(u));
    }

    private List<JsonObject> trainers(String b) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : db.where("users", "branch_id", b)) {
            if ("TRAINER".equals(str(u, "type"))) out.add(userView(u));
        }
        return out;
    }

    private JsonElement trainer(String b, String id) {
        JsonObject u = user(id);
        if (u == null || !b.equals(str(u, "branch_id"))) return fail("User not found in this branch");
        JsonObject v = userView(u);
        if (isMember(u)) { // someone else's view of a member: no private data
            for (String k : new String[]{"email", "phone", "stripe_cc_token", "membership", "device_id", "access_barcode"}) v.remove(k);
        }
        return ok(null, "User", v);
    }

    private JsonElement usersBasic(String b) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : db.where("users", "branch_id", b)) {
            JsonObject v = new JsonObject();
            for (String k : new String[]{"_id", "type", "first_name", "last_name", "branch_id"}) {
                if (u.has(k)) v.add(k, u.get(k));
            }
            v.addProperty("name", name(u));
            out.add(v);
        }
        return list("User", out);
    }

    private JsonElement credits(String b, String userId) {
        JsonObject u = user(userId);
        if (!isMember(u) || !b.equals(str(u, "branch_id"))) return fail("Member not found in this branch");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db.where("credits", "user_id", userId)) {
            if (b.equals(str(c, "branch_id"))) out.add(view(c));
        }
        return ok("user_credits", out);
    }

    private JsonElement revertPayg(String b, String userId) {
        JsonObject u = user(userId);
        if (!isMember(u) || !b.equals(str(u, "branch_id"))) return fail("Member not found in this branch");
        JsonObject plan = new JsonObject();
        plan.addProperty("type", "payg");
        u.add("membership", plan);
        return ok("You are now on pay as you go");
    }

    // ============================== classes ==============================

    private int booked(String eventId) {
        int n = 0;
        for (JsonObject b : db.where("bookings", "event_id", eventId)) {
            if ("BOOKED".equals(str(b, "status"))) n += 1 + toInt(str(b, "guest_bookings"));
        }
        return n;
    }

    private int waiting(String eventId) {
        int n = 0;
        for (JsonObject b : db.where("bookings", "event_id", eventId)) {
            if ("WAITING".equals(str(b, "status"))) n++;
        }
        return n;
    }

    private JsonObject eventView(JsonObject e) {
        JsonObject v = view(e);
        v.addProperty("total_bookings", booked(str(e, "_id")));
        v.addProperty("total_waitings", waiting(str(e, "_id")));
        if (!v.has("active")) v.addProperty("active", true);
        JsonObject p = db.find("programs", str(e, "program_id"));
        if (p != null) {
            if (!v.has("name")) v.addProperty("name", str(p, "name"));
            if (!v.has("description")) v.addProperty("description", str(p, "description"));
        }
        return v;
    }

    private JsonElement eventsByDate(String b, String day) {
        Date d = parse(day);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : db.where("events", "branch_id", b)) {
            Date ed = parse(str(e, "date"));
            if (d != null && ed != null && fmt(ed).substring(0, 10).equals(fmt(d).substring(0, 10))) out.add(eventView(e));
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override public int compare(JsonObject x, JsonObject y) {
                return String.valueOf(str(x, "time_start")).compareTo(String.valueOf(str(y, "time_start")));
            }
        });
        return list("Event", out);
    }

    private JsonElement event(String b, String id) {
        JsonObject e = db.find("events", id);
        List<JsonObject> out = new ArrayList<>();
        if (e != null && b.equals(str(e, "branch_id"))) out.add(eventView(e));
        return list("Event", out);
    }

    private JsonElement program(String b, String id, String userId) {
        JsonObject p = db.find("programs", id);
        if (p == null || !b.equals(str(p, "branch_id"))) return fail("Program not found");
        JsonObject u = user(userId);
        JsonObject v = view(p);
        v.addProperty("is_allowed", allowance(p, isMember(u) ? u : null) != null);
        return ok(null, "Program", v);
    }

    private JsonElement facility(String b, String id) {
        JsonObject f = db.find("facilities", id);
        List<JsonObject> out = new ArrayList<>();
        if (f != null && b.equals(str(f, "branch_id"))) out.add(view(f));
        return list("Facility", out);
    }

    private JsonObject slotView(JsonObject s) {
        JsonObject v = view(s);
        Date d = parse(str(s, "date"));
        if (d != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            v.addProperty("week_day", c.get(Calendar.DAY_OF_WEEK) - 1);
        }
        if (!v.has("active")) v.addProperty("active", true);
        if (!v.has("booked")) v.addProperty("booked", false);
        v.remove("booked_by");
        return v;
    }

    private JsonElement slots(String b, String model, String modelId, String day) {
        Date d = parse(day);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : db.where("time_slots", "model_id", modelId)) {
            Date sd = parse(str(s, "date"));
            if (b.equals(str(s, "branch_id")) && model.equals(str(s, "model")) && d != null && sd != null
                    && fmt(sd).substring(0, 10).equals(fmt(d).substring(0, 10))) out.add(slotView(s));
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override public int compare(JsonObject x, JsonObject y) {
                return String.valueOf(str(x, "time_start")).compareTo(String.valueOf(str(y, "time_start")));
            }
        });
        return ok("timeSlots", out);
    }

    private JsonElement slot(String id) {
        JsonObject s = db.find("time_slots", id);
        if (s == null) return fail("Time slot not found");
        return ok(null, "time_slot", slotView(s));
    }

    /** Booking as the app's Booking reads it; its date comes from the class, slot or schedule. */
    private JsonObject bookingView(JsonObject b) {
        JsonObject v = view(b);
        String type = str(b, "type");
        String date = null;
        if ("events".equals(type)) {
            date = str(db.find("events", str(b, "event_id")), "date");
        } else if ("time_slots".equals(type)) {
            date = str(db.find("time_slots", str(b, "time_slot_id")), "date");
        } else if ("courses".equals(type)) {
            JsonObject sched = schedule(db.find("courses", str(b, "course_id")), str(b, "session_id"));
            date = str(sched, "start_date");
        }
        if (date != null) v.addProperty("date", date);
        v.addProperty("guest_bookings", String.valueOf(toInt(str(b, "guest_bookings"))));
        v.remove("pay_gym");
        return v;
    }

    private JsonElement bookings(String b, String userId) {
        JsonObject u = user(userId);
        if (!isMember(u) || !b.equals(str(u, "branch_id"))) return new JsonArray();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject bk : db.where("bookings", "user_id", userId)) {
            if (b.equals(str(bk, "branch_id"))) out.add(bookingView(bk));
        }
        return list("Booking", out);
    }

    private JsonObject newBooking(JsonObject u, String branchId, String type, String modelId) {
        JsonObject bk = new JsonObject();
        bk.addProperty("_id", db.newId("bk"));
        bk.addProperty("user_id", str(u, "_id"));
        bk.addProperty("branch_id", branchId);
        bk.addProperty("type", type);
        bk.addProperty("model", type);
        bk.addProperty("model_id", modelId);
        bk.addProperty("created", fmt(now()));
        return bk;
    }

    private JsonObject ownBooking(String userId, String key, String id) {
        for (JsonObject bk : db.where("bookings", "user_id", userId)) {
            if (id.equals(str(bk, key))) return bk;
        }
        return null;
    }

    private JsonElement bookEvent(String eventId, String userId, Map<String, String> f) {
        JsonObject ev = db.find("events", eventId);
        if (ev == null) return fail("Class not found");
        JsonObject u = user(userId);
        JsonObject refused = checkMember(u, f.get("password"), ev);
        if (refused != null) return refused;
        String b = str(ev, "branch_id");
        if (ev.has("active") && !bool(ev, "active")) return fail("This class has been cancelled");
        Date start = Store.at(str(ev, "date"), str(ev, "time_start"));
        if (start != null && start.before(now())) return fail("This class has already started");
        JsonObject existing = ownBooking(userId, "event_id", eventId);
        if (existing != null && "BOOKED".equals(str(existing, "status"))) return fail("You have already booked this class");
        int guests = toInt(f.get("guest_bookings"));
        int maxGuests = featureInt(b, "booking", "guest_bookings");
        if (guests < 0 || guests > maxGuests) return fail("You can bring at most " + maxGuests + " guests to this class");
        int free = (int) num(ev, "size", 0) - booked(eventId);
        if (free <= 0) return fail("This class is full");
        if (1 + guests > free) return fail("Only " + free + " places are left in this class");
        if (expired(userPlan(u))) return fail("membership_expired", "Your membership has expired");
        JsonObject program = db.find("programs", str(ev, "program_id"));
        JsonObject credit = usableCredit(u, program);
        if (program != null && credit == null && allowance(program, u) == null) {
            return fail("Your membership does not include this class");
        }
        boolean payGym = "true".equalsIgnoreCase(f.get("pay_gym"));
        double amount = credit != null || program == null ? 0 : price(program, u) * (1 + guests);
        boolean paid = amount == 0;
        if (amount > 0 && payGym) {
            if (!featureOn(b, "stripe_payment", "pay_gym")) return fail("Paying at the desk is not offered at this branch");
        } else if (amount > 0) {
            refused = charge(u, b, amount, "Class: " + str(program, "name"), "book_class", eventId);
            if (refused != null) return refused;
            paid = true;
        }
        JsonObject bk = existing != null ? existing : db.add("bookings", newBooking(u, b, "events", eventId));
        bk.addProperty("event_id", eventId);
        bk.addProperty("status", "BOOKED");
        bk.addProperty("guest_bookings", String.valueOf(guests));
        bk.addProperty("paid", paid);
        bk.addProperty("pay_gym", payGym && !paid);
        if (credit != null) arr(credit, "bookings").add(new JsonPrimitive(str(bk, "_id")));
        crudTask(userId, b, "bookings", str(bk, "_id"), existing != null ? "update" : "insert");
        return ok("You have booked " + str(program, "name"));
    }

    private JsonElement joinWaitingList(String eventId, String userId, String password) {
        JsonObject ev = db.find("events", eventId);
        if (ev == null) return fail("Class not found");
        JsonObject u = user(userId);
        JsonObject refused = checkMember(u, password, ev);
        if (refused != null) return refused;
        String b = str(ev, "branch_id");
        if (!featureOn(b, "booking", "waiting_list_enabled")) return fail("This class has no waiting list");
        JsonObject existing = ownBooking(userId, "event_id", eventId);
        if (existing != null && "BOOKED".equals(str(existing, "status"))) return fail("You have already booked this class");
        if (existing != null && "WAITING".equals(str(existing, "status"))) return fail("You are already on the waiting list");
        if (booked(eventId) < num(ev, "size", 0)) return fail("This class still has places, book it instead");
        int waiting = waiting(eventId);
        int max = featureInt(b, "booking", "waiting_list");
        if (max > 0 && waiting >= max) return fail("The waiting list is full");
        JsonObject bk = existing != null ? existing : db.add("bookings", newBooking(u, b, "events", eventId));
        bk.addProperty("event_id", eventId);
        bk.addProperty("status", "WAITING");
        bk.addProperty("guest_bookings", "0");
        bk.addProperty("paid", false);
        bk.addProperty("created", fmt(now()));
        crudTask(userId, b, "bookings", str(bk, "_id"), existing != null ? "update" : "insert");
        JsonObject o = ok("You are #" + (waiting + 1) + " in the waiting list");
        o.addProperty("position", waiting + 1);
        return o;
    }

    private JsonElement bookSlot(String slotId, String userId, Map<String, String> f) {
        JsonObject s = db.find("time_slots", slotId);
        if (s == null) return fail("Time slot not found");
        JsonObject u = user(userId);
        JsonObject refused = checkMember(u, f.get("password"), s);
        if (refused != null) return refused;
        String b = str(s, "branch_id");
        if (s.has("active") && !bool(s, "active")) return fail("This time slot is not available");
        Date start = Store.at(str(s, "date"), str(s, "time_start"));
        if (start != null && start.before(now())) return fail("This time slot has already started");
        if (bool(s, "booked")) return fail("This time slot is already booked");
        boolean payGym = "true".equalsIgnoreCase(f.get("pay_gym"));
        double amount = num(s, "price", 0);
        boolean paid = amount == 0;
        if (amount > 0 && payGym) {
            if (!featureOn(b, "stripe_payment", "pay_gym")) return fail("Paying at the desk is not offered at this branch");
        } else if (amount > 0) {
            JsonObject who = "users".equals(str(s, "model")) ? user(str(s, "model_id")) : db.find("facilities", str(s, "model_id"));
            String what = who == null ? "time slot" : ("users".equals(str(s, "model")) ? name(who) : str(who, "name"));
            refused = charge(u, b, amount, "Booking: " + what + " " + str(s, "time_start"), "book_time_slot", null);
            if (refused != null) return refused;
            paid = true;
        }
        JsonObject bk = db.add("bookings", newBooking(u, b, "time_slots", slotId));
        bk.addProperty("time_slot_id", slotId);
        bk.addProperty("status", "BOOKED");
        bk.addProperty("guest_bookings", "0");
        bk.addProperty("paid", paid);
        bk.addProperty("pay_gym", payGym && !paid);
        s.addProperty("booked", true);
        s.addProperty("booked_by", userId);
        crudTask(userId, b, "bookings", str(bk, "_id"), "insert");
        return ok("Time slot booked");
    }

    private JsonElement cancelBooking(String bookingId, String userId, String password) {
        JsonObject bk = db.find("bookings", bookingId);
        if (bk == null) return fail("Booking not found");
        if (!userId.equals(str(bk, "user_id"))) return fail("This booking belongs to another member");
        JsonObject u = user(userId);
        JsonObject refused = checkMember(u, password, null);
        if (refused != null) return refused;
        if ("CANCELED".equals(str(bk, "status"))) return fail("This booking is already cancelled");
        boolean wasBooked = "BOOKED".equals(str(bk, "status"));
        bk.addProperty("status", "CANCELED");
        bk.addProperty("cancelled", fmt(now()));
        for (JsonObject c : db.where("credits", "user_id", userId)) {
            JsonArray refs = arr(c, "bookings");
            for (int i = refs.size() - 1; i >= 0; i--) {
                if (refs.get(i).getAsString().equals(bookingId)) refs.remove(i);
            }
        }
        String b = str(bk, "branch_id");
        if ("time_slots".equals(str(bk, "type"))) {
            JsonObject s = db.find("time_slots", str(bk, "time_slot_id"));
            if (s != null) {
                s.addProperty("booked", false);
                s.remove("booked_by");
            }
        }
        if ("events".equals(str(bk, "type")) && wasBooked && featureOn(b, "booking", "auto_booking_enabled")) {
            // the first ones on the waiting list take the freed places
            JsonObject ev = db.find("events", str(bk, "event_id"));
            for (JsonObject w : db.where("bookings", "event_id", str(bk, "event_id"))) {
                if ("WAITING".equals(str(w, "status")) && ev != null && booked(str(ev, "_id")) < num(ev, "size", 0)) {
                    w.addProperty("status", "BOOKED");
                    crudTask(str(w, "user_id"), b, "bookings", str(w, "_id"), "update");
                }
            }
        }
        crudTask(userId, b, "bookings", bookingId, "update");
        return ok("Your booking has been cancelled");
    }

    // ============================== courses ==============================

    private static JsonObject schedule(JsonObject course, String sessionId) {
        if (course == null || sessionId == null) return null;
        for (JsonElement e : arr(course, "schedule")) {
            if (sessionId.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private int sessionBooked(String sessionId) {
        int n = 0;
        for (JsonObject b : db.where("bookings", "session_id", sessionId)) {
            if ("BOOKED".equals(str(b, "status"))) n += 1 + toInt(str(b, "guest_bookings"));
        }
        return n;
    }

    private JsonObject courseView(JsonObject c) {
        JsonObject v = view(c);
        for (JsonElement e : arr(v, "schedule")) {
            JsonObject s = e.getAsJsonObject();
            s.addProperty("booked", sessionBooked(str(s, "id")));
        }
        return v;
    }

    private List<JsonObject> courseViews(String b) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db.where("courses", "branch_id", b)) out.add(courseView(c));
        return out;
    }

    private JsonElement course(String courseId, String userId) {
        JsonObject c = db.find("courses", courseId);
        if (c == null) return fail("Course not found");
        JsonObject v = courseView(c);
        JsonArray mine = new JsonArray();
        for (JsonObject bk : db.where("bookings", "user_id", userId)) {
            if (courseId.equals(str(bk, "course_id")) && "BOOKED".equals(str(bk, "status"))) mine.add(bookingView(bk));
        }
        v.add("bookings", mine);
        return ok(null, "Course", v);
    }

    private JsonElement bookCourse(String courseId, String sessionId, String userId, Map<String, String> f) {
        JsonObject c = db.find("courses", courseId);
        if (c == null) return fail("Course not found");
        JsonObject s = schedule(c, sessionId);
        if (s == null) return fail("Course session not found");
        JsonObject u = user(userId);
        JsonObject refused = checkMember(u, f.get("password"), c);
        if (refused != null) return refused;
        String b = str(c, "branch_id");
        Date start = parse(str(s, "start_date"));
        if (start != null && start.before(now())) return fail("This course has already started");
        for (JsonObject bk : db.where("bookings", "session_id", sessionId)) {
            if (userId.equals(str(bk, "user_id")) && "BOOKED".equals(str(bk, "status"))) return fail("You have already booked this course");
        }
        int guests = toInt(f.get("guest_bookings"));
        int maxGuests = featureInt(b, "courses", "guest_bookings");
        if (guests < 0 || guests > maxGuests) return fail("You can bring at most " + maxGuests + " guests to this course");
        int size = (int) num(s, "size", 0);
        if (size > 0 && sessionBooked(sessionId) >= size) return fail("This course session is full");
        if (size > 0 && sessionBooked(sessionId) + 1 + guests > size) {
            return fail("Only " + (size - sessionBooked(sessionId)) + " places are left in this course session");
        }
        double amount = num(c, "default_price", 0) * (1 + guests);
        if (amount > 0) {
            refused = charge(u, b, amount, "Course: " + str(c, "name") + " - " + str(s, "label"), "book_course", null);
            if (refused != null) return refused;
        }
        JsonObject bk = db.add("bookings", newBooking(u, b, "courses", courseId));
        bk.addProperty("course_id", courseId);
        bk.addProperty("session_id", sessionId);
        bk.addProperty("status", "BOOKED");
        bk.addProperty("guest_bookings", String.valueOf(guests));
        bk.addProperty("paid", true);
        crudTask(userId, b, "bookings", str(bk, "_id"), "insert");
        return ok("You have booked " + str(c, "name"));
    }

    // ============================== store ==============================

    private JsonElement product(String id) {
        JsonObject p = db.find("products", id);
        if (p == null) return fail("Product not found");
        return ok(null, "Product", view(p));
    }

    private JsonElement buyProduct(String productId, String presentationId, String userId, String password) {
        JsonObject p = db.find("products", productId);
        if (p == null) return fail("Product not found");
        JsonObject pres = null;
        for (JsonElement e : arr(p, "presentations")) {
            if (presentationId.equals(str(e.getAsJsonObject(), "id"))) pres = e.getAsJsonObject();
        }
        if (pres == null) return fail("Product option not found");
        JsonObject u = user(userId);
        JsonObject refused = checkMember(u, password, p);
        if (refused != null) return refused;
        if (pres.has("stock") && num(pres, "stock", 0) <= 0) return fail("Sorry, " + str(p, "name") + " is out of stock");
        String b = str(p, "branch_id");
        double amount = num(pres, "retail_price", 0);
        if (amount > 0) {
            refused = charge(u, b, amount, "Store: " + str(p, "name") + " - " + str(pres, "description"), "buy_product", null);
            if (refused != null) return refused;
        }
        if (pres.has("stock")) pres.addProperty("stock", (int) num(pres, "stock", 0) - 1);
        JsonObject purchase = new JsonObject();
        purchase.addProperty("_id", db.newId("pur"));
        purchase.addProperty("purchase_code", db.randomCode(8));
        purchase.addProperty("user_id", userId);
        purchase.addProperty("branch_id", b);
        purchase.addProperty("product_id", productId);
        purchase.addProperty("presentation_id", presentationId);
        purchase.addProperty("amount", amount);
        purchase.addProperty("created", fmt(now()));
        db.add("purchases", purchase);
        JsonObject o = ok("Thanks for your purchase");
        o.addProperty("purchase_code", str(purchase, "purchase_code"));
        return o;
    }

    // ============================== payments, memberships ==============================

    private JsonElement storeCard(String b, String userId, Map<String, String> f) {
        JsonObject u = user(userId);
        JsonObject refused = checkMember(u, f.get("password"), null);
        if (refused != null) return refused;
        if (!b.equals(str(u, "branch_id"))) return fail("You are not a member of this branch");
        String token = f.get("stripe_cc_tkn");
        if (token == null || token.trim().isEmpty()) return fail("No card token received");
        u.addProperty("stripe_cc_token", token.trim());
        return ok("Your card has been saved");
    }

    private JsonElement removeCard(String b, String userId, String password) {
        JsonObject u = user(userId);
        JsonObject refused = checkMember(u, password, null);
        if (refused != null) return refused;
        if (!b.equals(str(u, "branch_id"))) return fail("You are not a member of this branch");
        if (str(u, "stripe_cc_token") == null) return fail("There is no card to remove");
        u.remove("stripe_cc_token");
        return ok("Your card has been removed");
    }

    private JsonElement charges(String b, String userId) {
        JsonObject u = user(userId);
        if (!isMember(u) || !b.equals(str(u, "branch_id"))) return fail("Member not found in this branch");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject t : db.where("transactions", "user_id", userId)) {
            if (b.equals(str(t, "branch_id"))) mine.add(t);
        }
        Collections.reverse(mine); // newest first, also among charges of the same second
        Collections.sort(mine, new Comparator<JsonObject>() {
            @Override public int compare(JsonObject x, JsonObject y) {
                return String.valueOf(str(y, "created")).compareTo(String.valueOf(str(x, "created")));
            }
        });
        JsonArray data = new JsonArray();
        for (JsonObject t : mine) {
            JsonObject bundle = new JsonObject();
            bundle.add("StripeCharge", view(t));
            data.add(bundle);
        }
        return ok(null, "data", data);
    }

    private JsonElement buyMembership(String b, String userId, String membershipId, String planCode, String password) {
        JsonObject m = db.find("memberships", membershipId);
        if (m == null || !b.equals(str(m, "branch_id"))) return fail("Membership not found");
        JsonObject plan = null;
        for (JsonElement e : arr(m, "membership_plans")) {
            if (planCode.equals(str(e.getAsJsonObject(), "code"))) plan = e.getAsJsonObject();
        }
        if (plan == null) return fail("Plan not found");
        JsonObject u = user(userId);
        JsonObject refused = checkMember(u, password, m);
        if (refused != null) return refused;
        double amount = num(plan, "price", 0) + num(plan, "upfront_fee", 0);
        if (amount > 0) {
            refused = charge(u, b, amount, "Membership: " + str(m, "name") + " - " + str(plan, "name"), "buy_membership", null);
            if (refused != null) return refused;
        }
        Date start = Store.day(0);
        Date end = null;
        int count = (int) num(plan, "duration_time_unit_count", 0);
        String unit = str(plan, "duration_time_unit");
        if (count > 0 && unit != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(start);
            int field = unit.startsWith("year") ? Calendar.YEAR : unit.startsWith("week") ? Calendar.WEEK_OF_YEAR
                    : unit.startsWith("day") ? Calendar.DATE : Calendar.MONTH;
            c.add(field, count);
            end = c.getTime();
        }
        JsonObject up = new JsonObject();
        up.addProperty("_id", membershipId);
        up.addProperty("membership_group_id", str(plan, "membership_group_id"));
        up.addProperty("subscription_plan_id", str(plan, "subscription_plan_id"));
        up.addProperty("plan_code", planCode);
        up.addProperty("type", str(plan, "type") == null ? "time" : str(plan, "type"));
        up.addProperty("start_date", fmt(start));
        if (end != null) up.addProperty("expiry_date", fmt(end));
        up.addProperty("price", num(plan, "price", 0));
        int classes = (int) num(plan, "num_classes", 0);
        if (classes > 0) up.addProperty("num_classes", classes);
        u.add("membership", up);
        if (classes > 0) {
            JsonObject credit = new JsonObject();
            credit.addProperty("_id", db.newId("cr"));
            credit.addProperty("user_id", userId);
            credit.addProperty("branch_id", b);
            credit.addProperty("membership_id", membershipId);
            credit.addProperty("model", "programs");
            credit.addProperty("model_name", "Classes");
            credit.addProperty("num_sessions", classes);
            credit.addProperty("start_date", fmt(start));
            credit.addProperty("end_date", fmt(end != null ? end : Store.day(365)));
            credit.add("model_ids", new JsonArray());
            credit.add("bookings", new JsonArray());
            db.add("credits", credit);
        }
        return ok("Thanks for purchasing " + str(m, "name") + " - " + str(plan, "name"));
    }

    // ============================== news, notifications, conversations ==============================

    private JsonElement announcements(String b) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : db.where("announcements", "branch_id", b)) {
            if (!a.has("active") || bool(a, "active")) out.add(view(a));
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override public int compare(JsonObject x, JsonObject y) {
                return String.valueOf(str(y, "created")).compareTo(String.valueOf(str(x, "created")));
            }
        });
        return list("Announcement", out);
    }

    /** The app sends its "since" stamps formatted in GMT (Core.dateFormat, Conversation.loadAll). */
    private static Date since(String s) {
        return parse(s, TimeZone.getTimeZone("GMT"));
    }

    private static boolean after(String date, Date since) {
        Date d = parse(date);
        return since == null || (d != null && d.after(since));
    }

    private static void sortBy(List<JsonObject> l, final String key) {
        Collections.sort(l, new Comparator<JsonObject>() {
            @Override public int compare(JsonObject x, JsonObject y) {
                Date a = parse(str(x, key)), b = parse(str(y, key));
                return a == null || b == null ? 0 : a.compareTo(b);
            }
        });
    }

    private JsonElement notifications(String b, String userId, String date) {
        Date since = since(date);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : db.where("notifications", "branch_id", b)) {
            String to = str(n, "user_id");
            if ((to == null || to.equals(userId)) && after(str(n, "created"), since)) {
                JsonObject v = view(n);
                v.remove("user_id");
                out.add(v);
            }
        }
        sortBy(out, "created");
        return list("PushNotification", out);
    }

    private JsonObject conversationView(JsonObject c) {
        JsonObject v = view(c);
        for (JsonElement e : arr(v, "messages")) {
            JsonObject msg = e.getAsJsonObject();
            JsonObject from = user(str(msg, "user_id"));
            if (from != null) {
                msg.addProperty("first_name", str(from, "first_name"));
                msg.addProperty("last_name", str(from, "last_name"));
                msg.addProperty("user_type", str(from, "type"));
            }
        }
        return v;
    }

    private static String lastMessageTime(JsonObject c) {
        JsonArray msgs = arr(c, "messages");
        return msgs.size() == 0 ? null : str(msgs.get(msgs.size() - 1).getAsJsonObject(), "time");
    }

    private JsonElement conversations(String b, String userId, String date) {
        Date since = since(date);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db.where("conversations", "branch_id", b)) {
            if (!c.has("modified") && lastMessageTime(c) != null) c.addProperty("modified", lastMessageTime(c));
            if (contains(arr(c, "participants"), userId) && after(str(c, "modified"), since)) out.add(conversationView(c));
        }
        sortBy(out, "modified"); // the app keeps the last one's modified as its next "since"
        return ok("conversations", out);
    }

    private JsonElement saveMessage(String ns, String b, String conversationId, String body) {
        JsonObject br = branchObj(b);
        if (br == null || !ns.equals(str(br, "namespace"))) return fail("Branch not found");
        JsonObject c = db.find("conversations", conversationId);
        if (c == null || !b.equals(str(c, "branch_id"))) return fail("Conversation not found");
        JsonObject in = body == null ? null : BackendServer.json(body);
        String text = field(in, "message");
        String from = field(in, "user_id", "userId");
        if (text == null) return fail("The message is empty");
        if (from == null || !contains(arr(c, "participants"), from)) return fail("You are not part of this conversation");
        // Messages are keyed by their time (to the second) in the app: keep them distinct.
        Date t = now();
        Date last = parse(lastMessageTime(c));
        if (last != null && !t.after(new Date(last.getTime() + 999))) t = new Date(last.getTime() + 1000);
        JsonObject msg = new JsonObject();
        msg.addProperty("user_id", from);
        msg.addProperty("message", text);
        msg.addProperty("time", fmt(t));
        arr(c, "messages").add(msg);
        c.addProperty("modified", fmt(t));
        return ok("Message sent");
    }
}
