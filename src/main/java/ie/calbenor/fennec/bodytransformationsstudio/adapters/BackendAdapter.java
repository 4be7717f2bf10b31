/*
 * Declares the app's server API as a Retrofit interface. Each method is void and asynchronous: it
 * builds the URL by putting each @Path value, URL-encoded, into its placeholder, then passes the
 * converted result or the failure to the trailing Callback. Lookups are GETs keyed mostly by
 * branch and user IDs. Bookings, purchases and card changes are form-encoded POSTs that send the
 * user's password as a body field. Uploads and registration use multipart bodies. The type each
 * caller receives is set by the callback's generic type.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters;

import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.AnnouncementResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.AssetsResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.BookingResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.BranchResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.CategoryResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.ClientsResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.ConversationsResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.CourseResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.CreditResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.EventResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.FacilityResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.MembershipGroupResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.MembershipResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.NotificationResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.ProductBuyResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.ProductResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.ProgramResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.SimpleResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.SlotResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.SlotsResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.SubscriptionPlanResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.TermsAndConditionsResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.TransactionResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.UserResponse;

import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public interface BackendAdapter {

  /**
   * Both IDs go in the path and the password goes in the form body, so the password never appears
   * in the request URL.
   */
  @FormUrlEncoded @POST("/booking/{bookingId}/user/{userId}/cancel") void cancelBooking(
      @Path("bookingId") String bookingId, @Path("userId") String userId,
      @Field("password") String password, Callback<SimpleResponse> cb);

  /**
   * payGym is sent as the text true or false. A null guestBookings is left out of the form
   * entirely, because Retrofit skips null field values.
   */
  @FormUrlEncoded @POST("/event/{eventId}/bookings/add/{userId}") void bookForEvent(@Path("eventId") String eventId,
      @Path("userId") String userId, @Field("pay_gym") boolean payGym,
      @Field("password") String password, @Field("guest_bookings") Integer guestBookings,
      Callback<SimpleResponse> cb);

  /**
   * Takes the same form as bookForEvent but has no guest count field, so it books only the user.
   */
  @FormUrlEncoded @POST("/time_slot/{timeSlotId}/bookings/add/{userId}") void bookSlot(
      @Path("timeSlotId") String timeSlotId, @Path("userId") String userId,
      @Field("pay_gym") boolean payGym, @Field("password") String password,
      Callback<SimpleResponse> cb);

  @GET("/branch/{branchId}/courses") void getCourses(@Path("branchId") String branchId,
      Callback<List<CourseResponse>> cb);

  /**
   * Needs both the course ID and the session ID (courseInfoId). guestBookings follows the same
   * null rule as in bookForEvent.
   */
  @FormUrlEncoded @POST("/course/{courseId}/session/{courseInfoId}/user/{userId}/book") void bookCourse(
      @Path("courseId") String courseId, @Path("courseInfoId") String courseInfoId,
      @Path("userId") String userId, @Field("password") String password,
      @Field("guest_bookings") Integer guestBookings, Callback<SimpleResponse> cb);

  /**
   * Puts the user on the event's waiting list rather than booking a place. The password is the
   * only body field.
   */
  @FormUrlEncoded @POST("/event/{eventId}/bookings/waitlist/{userId}") void bookWaitingListForEvent(
      @Path("eventId") String eventId, @Path("userId") String userId,
      @Field("password") String password, Callback<SimpleResponse> cb);

  /**
   * Four path IDs select the branch, user, membership and plan, and the password is the only form
   * field.
   */
  @FormUrlEncoded
  @POST("/branch/{branchId}/user/{userId}/membership/{membershipId}/plan/{planId}/buy_membership")
  void buyMembership(@Path("branchId") String branchId, @Path("userId") String userId,
      @Path("membershipId") String membershipId, @Path("planId") String planId,
      @Field("password") String password, Callback<SimpleResponse> cb);

  /**
   * The whole user payload travels as a single string in the form field User. The namespace in the
   * path selects the client.
   */
  @FormUrlEncoded @POST("/client/{namespace}/reset_user/") void resetUser(@Path("namespace") String namespace,
      @Field("User") String body, Callback<SimpleResponse> cb);

  /**
   * The bundle value is inserted as one encoded path segment, so a slash inside it does not create
   * a new segment.
   */
  @GET("/clients/list_clients/{bundle}") void getClients(@Path("bundle") String bundle,
      Callback<ClientsResponse> cb);

  /**
   * This POST declares no body, so the user and the term are identified only through the path.
   */
  @POST("/user/{userId}/accept_term/{term}") void userAcceptTerm(@Path("userId") String userId,
      @Path("term") String term, Callback<SimpleResponse> simpleResponse);

  @GET("/product/{productId}") void getProductById(@Path("productId") String productId,
      Callback<ProductResponse> productResponse);

  /**
   * Both the product and the chosen presentation are named in the path. Unlike the other
   * purchases, the reply is a ProductBuyResponse rather than a SimpleResponse.
   */
  @FormUrlEncoded @POST("/product/{productId}/presentation/{presentationId}/user/{userId}/buy")
  void buyProduct(@Path("productId") String productId, @Path("presentationId") String presentationId,
      @Path("userId") String userId, @Field("password") String password,
      Callback<ProductBuyResponse> productBuyResponseCallback);

  /**
   * Fetches one course in the context of the given user.
   */
  @GET("/course/{courseId}/user/{userId}") void getCourseByIdAndUserId(
      @Path("courseId") String courseId, @Path("userId") String userId,
      Callback<CourseResponse> courseResponse);

  /**
   * The date is passed through as given, so its format must match what the server expects.
   */
  @GET("/branch/{branchId}/model/{model}/model_id/{modelId}/date/{date}/user/{userId}")
  void getSlots(@Path("branchId") String branchId, @Path("model") String model,
      @Path("modelId") String modelId, @Path("date") String date, @Path("userId") String userId,
      Callback<SlotsResponse> slotsResponse);

  /**
   * The path uses a differently cased prefix from the branch routes, and the slot is fetched for a
   * specific user.
   */
  @GET("/TimeSlots/findById/{id}/user/{userId}") void getSlotById(@Path("id") String id,
      @Path("userId") String userId, Callback<SlotResponse> slotResponse);

  /**
   * Returns the user's bookings within one branch as a list.
   */
  @GET("/branch/{branchId}/user/{userId}/bookings") void getBookings(
      @Path("branchId") String branchId, @Path("userId") String userId,
      Callback<List<BookingResponse>> booking);

  /**
   * Reaches a path that ends in a slash.
   */
  @GET("/branch/{branchId}/announcements/") void getAnnouncements(@Path("branchId") String branchId,
      Callback<List<AnnouncementResponse>> announcementResponseList);

  /**
   * The path placeholder is named id but holds a branch ID.
   */
  @GET("/branch/{id}/trainers")
  void getTrainers(@Path("id") String id, Callback<List<UserResponse>> trainerResponse);

  @GET("/branch/{branchId}/subscription_plans")
  void getSubscriptionPlans(@Path("branchId") String branchId,
      Callback<SubscriptionPlanResponse> subscriptionPlanResponse);

  @GET("/branch/{branchId}/terms")
  void getTermsAndConditions(@Path("branchId") String branchId,
      Callback<TermsAndConditionsResponse> termsAndConditionsResponse);

  /**
   * Returns a single UserResponse for the member within the branch.
   */
  @GET("/branch/{branchId}/user/{userId}/find_member") void getUser(
      @Path("branchId") String branchId, @Path("userId") String userId,
      Callback<UserResponse> userResponse);

  /**
   * Multipart upload that sends the file as the part UserImage. The TypedFile supplies both the
   * content and its MIME type.
   */
  @Multipart @POST("/user/{userId}/upload_image") void uploadPicture(@Path("userId") String userId,
      @Part("UserImage") TypedFile typedFile, Callback<SimpleResponse> simpleResponse);

  /**
   * Sends the same User form field as resetUser, but scoped to a branch, and the reply is the full
   * user.
   */
  @FormUrlEncoded @POST("/client/{namespace}/validate_user/branch/{branch_id}")
  void validateUser(@Path("namespace") String namespace, @Path("branch_id") String branch_id,
      @Field("User") String user, Callback<UserResponse> userResponseCallback);

  /**
   * A single branch ID is given, yet the callback expects a list of branches.
   */
  @GET("/branch/{branchId}/") void getBranch(@Path("branchId") String branchId,
      Callback<List<BranchResponse>> branch);

  @GET("/categories/findByModel/{model}") void getCategories(@Path("model") String model,
      Callback<CategoryResponse> categoryResponseCallback);

  /**
   * Calls the same path as getUsers, but the reply is converted into AnnouncementResponse items
   * instead of users.
   */
  @GET("/users/findUserByBranchIdBasicInfo/{branchId}")
  void getMembers(@Path("branchId") String branchId,
      Callback<List<AnnouncementResponse>> announcementResponseList);

  /**
   * Stores a card token by sending it in the form field stripe_cc_tkn alongside the password.
   */
  @FormUrlEncoded @POST("/branch/{branchId}/user/{userId}/store_stripe_cc_tkn")
  void postCreditToken(@Path("branchId") String branchId, @Path("userId") String userId,
      @Field("password") String password, @Field("stripe_cc_tkn") String id,
      Callback<SimpleResponse> response);

  /**
   * Removes the stored card. It needs only the password, not the token.
   */
  @FormUrlEncoded @POST("/branch/{branchId}/user/{userId}/remove_stripe_cc")
  void cancelCreditToken(@Path("branchId") String branchId, @Path("userId") String userId,
      @Field("password") String password, Callback<SimpleResponse> response);

  @GET("/branch/{branchId}/user/{userId}/credits") void getCredits(@Path("branchId") String branchId,
      @Path("userId") String userId, Callback<CreditResponse> response);

  /**
   * Fetches conversations for the given date. The date string goes into the path unchanged apart
   * from URL encoding.
   */
  @GET("/conversations/findAllByBranchIdAndUserId/{branchId}/{userId}/{date}")
  void getConversations(@Path("branchId") String branchId, @Path("userId") String userId,
      @Path("date") String date, Callback<ConversationsResponse> conversationsResponses);

  /**
   * A single event ID still produces a list in the callback.
   */
  @GET("/branch/{branchId}/event/{eventId}")
  void getEvent(@Path("branchId") String branchId, @Path("eventId") String eventId,
      Callback<List<EventResponse>> eventResponse);

  /**
   * Lists the branch's events for one date string, placed in the path as given.
   */
  @GET("/branch/{branchId}/events/{date}")
  void getEventsByDate(@Path("branchId") String branchId, @Path("date") String date,
      Callback<List<EventResponse>> eventResponse);

  @GET("/branch/{branchId}/facilities/") void getFacilities(@Path("branchId") String branchId,
      Callback<List<FacilityResponse>> facilityResponse);

  /**
   * Like getEvent, a single facility ID is answered with a list.
   */
  @GET("/branch/{branchId}/facility/{facilityId}")
  void getFacility(@Path("branchId") String branchId, @Path("facilityId") String facilityId,
      Callback<List<FacilityResponse>> facilityResponse);

  @GET("/branch/{branchId}/membership_groups")
  void getMembershipGroups(@Path("branchId") String branchId,
      Callback<MembershipGroupResponse> membershipGroupResponse);

  @GET("/branch/{branchId}/memberships")
  void getMemberships(@Path("branchId") String branchId,
      Callback<MembershipResponse> membershipResponse);

  /**
   * Notifications are filtered by branch, user and a date path segment.
   */
  @GET("/branch/{branchId}/user/{userId}/notifications/{date}")
  void getNotifications(@Path("branchId") String branchId, @Path("userId") String userId,
      @Path("date") String date, Callback<List<NotificationResponse>> notificationResponse);

  /**
   * The reply is converted into a plain map from String to String rather than into a response
   * class.
   */
  @GET("/Dictionaries/findByBranchId/{branchId}")
  void getDictionary(@Path("branchId") String branchId,
      Callback<HashMap<String, String>> dictionaryCallback);

  @GET("/branch/{branchId}/user/{userId}/list_charges")
  void getTransactions(@Path("branchId") String branchId, @Path("userId") String userId,
      Callback<TransactionResponse> response);

  /**
   * The TypedString is sent as the raw body with its own MIME type, not form-encoded.
   */
  @POST("/conversations/saveMessage/{namespace}/{branch_id}/{conversation_id}") void sendMessage(
      @Path("namespace") String namespace, @Path("branch_id") String branchId,
      @Path("conversation_id") String conversationId, @Body TypedString body,
      Callback<SimpleResponse> responseCallback);

  /**
   * Fetches the client's per-branch assets from a path that ends in colors.
   */
  @GET("/client/{namespace}/branch/{branchId}/colors")
  void getAssets(@Path("namespace") String namespace, @Path("branchId") String branchId,
      Callback<AssetsResponse> responseCallback);

  /**
   * Registration sends the user as the text part User and the photo as the part UserImage in one
   * multipart request.
   */
  @Multipart @POST("/client/{namespace}/register_member") void registerUser(
      @Path("namespace") String namespace, @Part("User") TypedString body,
      @Part("UserImage") TypedFile userImage, Callback<UserResponse> responseCall);

  @GET("/client/{namespace}/branches") void getBranchList(@Path("namespace") String namespace,
      Callback<List<BranchResponse>> branchResponses);

  /**
   * Fetches a program as seen by a given user within a branch.
   */
  @GET("/branch/{branchId}/program/{programId}/user/{userId}")
  void getProgram(@Path("branchId") String branchId, @Path("programId") String programId,
      @Path("userId") String userId, Callback<ProgramResponse> programResponseCallback);

  @GET("/branch/{branchId}/products") void getProducts(@Path("branchId") String branchId,
      Callback<List<ProductResponse>> branchProductResponseCall);

  @GET("/branch/{branchId}/trainer/{userId}")
  void getTrainer(@Path("branchId") String branchId, @Path("userId") String userId,
      Callback<UserResponse> userResponseCallback);

  /**
   * Sent as a GET with no body, so the branch and user are conveyed only through the path.
   */
  @GET("/branch/{branchId}/user/{userId}/revert_to_payg")
  void revertPayg(@Path("branchId") String branchId, @Path("userId") String userId,
      Callback<SimpleResponse> simpleResponseCallback);

  /**
   * Uses the same endpoint as getMembers, but the reply is read as a list of UserResponse.
   */
  @GET("/users/findUserByBranchIdBasicInfo/{branchId}")
  void getUsers(@Path("branchId") String branchId,
      Callback<List<UserResponse>> listCallback);
}
