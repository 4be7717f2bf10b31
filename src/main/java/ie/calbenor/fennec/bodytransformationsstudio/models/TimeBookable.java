/*
 * Shared base for records that can be booked in time slots; Slot.getModel shows that User and
 * Facility are such records. Subclasses supply their model class, their category relation class
 * and a picture. getCategories loads this record's relation rows by id and maps each to its
 * Category through TimeBookableCategoryMap. getTimeSlots asks the backend for one day's slots in
 * the current branch, saves each slot, then passes the list to the callback.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.BackendAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.SlotsResponse;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;
import ie.calbenor.fennec.bodytransformationsstudio.utis.Map;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * This is our base model for implementing queries, create etc.
 */

public abstract class TimeBookable implements IModel {

	@DatabaseField(id = true)
	@Expose
	@SerializedName("_id")
	public String id;

	@DatabaseField
	@Expose
	public String name;

	@DatabaseField
	@Expose
	public String description;

	/**
	 * Not a database column, so it is filled only from JSON; Slot.hasCredits reads it when
	 * matching credits by category.
	 */
	@Expose
	public List<String> categories;

	@Expose
	@DatabaseField
	public boolean bookable;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
	public Branch branch;

	/**
	 * Serialized only; nothing here turns it into the branch link.
	 */
	@Expose
	public String branchId;

	public abstract Class<? extends TimeBookable> getModel();

	public abstract Class getCategoryRelationClass();

	public abstract String getPic();

	/**
	 * relationClass must be a relation table with a related_id column whose rows are
	 * CategoryRelation, or the cast in the mapper fails.
	 */
	public List<Category> getCategories(Core core, Class relationClass) {
		return (List<Category>) new TimeBookableCategoryMap().map(core.getDao(relationClass).queryForEq("related_id", id));
	}


	public void getTimeSlots(final Core core, Date date, final SyncCallback<List<Slot>>
			callback) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Facility gives "facilities" and User gives "users", the same strings Slot.save uses to
		// link a slot to its owner. Any other class sends an empty string.
		final String model;
		if (getModel().equals(Facility.class)) {
			model = "facilities";
		} else if (getModel().equals(User.class)) {
			model = "users";
		} else {
			model = "";
		}

		// The call needs core.branch to be non-null, and the date is sent in yyyy-MM-dd form.
		core.getRestService(BackendAdapter.class).getSlots(
				core.branch.id,
				model,
				id,
				dateFormat.format(date),
				core.user != null ? core.user.id : "undefined",
				new Callback<SlotsResponse>() {
					@Override
					public void success(SlotsResponse slots, Response response) {
						Timber.d(response.getUrl());
						// Each slot is saved before the callback runs, so callers can already read
						// the slots and their owner links from the local table.
						for (Slot slot : slots.timeSlots) {
							slot.save();
						}
						if (callback != null) {
							callback.onFinishSync(slots.timeSlots);
						}
					}

					@Override
					public void failure(RetrofitError error) {
						Timber.e("Error fetching time slots in " + error.getUrl() + " for " + model, error);
						if (callback != null) {
							callback.onError(error);
						}
					}
				});
	}

	/**
	 * Produces one entry per relation, in input order, taking each relation's category as it is,
	 * null included.
	 */
	public static class TimeBookableCategoryMap implements Map<CategoryRelation, Category>
	{

		@Override
		public Collection<Category> map(Collection<CategoryRelation> list) {
			List<Category> result = new ArrayList<>();
			for (CategoryRelation c : list) {
				result.add(c.category);
			}
			return result;
		}
	}
}
