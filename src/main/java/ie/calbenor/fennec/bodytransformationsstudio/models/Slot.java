/*
 * Represents a bookable time slot owned by either a facility or a trainer; it arrives from the
 * backend as JSON and is cached locally. save() uses model and modelId to link the slot to its
 * Facility or User row, storing a stub and starting a background fetch when that row is missing.
 * isFuture and hasCredits answer booking questions from the stored fields. getById reads the local
 * table first and falls back to loadById, which calls the REST service and saves the result before
 * handing it to the callback.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.BackendAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.SlotResponse;
import ie.calbenor.fennec.bodytransformationsstudio.credits.Credit;
import ie.calbenor.fennec.bodytransformationsstudio.credits.CreditModel;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class Slot<T extends TimeBookable> implements IModel {
	private static RuntimeExceptionDao<Slot, String> dao = Core.instance.getDao(Slot.class);

	@Expose
	@SerializedName("_id")
	@DatabaseField(id = true)
	public String id;

	@Expose
	@DatabaseField
	public String timeStart;

	@Expose
	@DatabaseField
	public String timeFinish;

	/**
	 * Id of the owning facility or user; which table it points into is decided by model.
	 */
	@Expose
	@DatabaseField
	public String modelId;

	/**
	 * Holds "facilities" or "users"; save(), hasCredits and getModel all branch on these exact
	 * strings.
	 */
	@Expose
	@DatabaseField
	public String model;

	@Expose
	@DatabaseField
	public double price;

	@Expose
	@DatabaseField
	public boolean booked;

	@Expose
	@DatabaseField
	public boolean active;

	@Expose
	@DatabaseField
	public int weekDay;

	@Expose
	@DatabaseField
	public Date date;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
	public Facility facility;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
	public User trainer;

	public Slot() {

	}

	@Override
	public void save() {
		if (model != null) {
			// For any other model value neither facility nor trainer is set, but the slot row is
			// still written below.
			switch (model) {
				case "facilities":
					facility = Core.instance.getDao(Facility.class).queryForId(modelId);
					if (facility == null) {
						facility = new Facility();
						facility.id = modelId;
						facility.save();
						Core.instance.syncHelper.fetchFacilities(null);
					}
					break;
				case "users":
					trainer = Core.instance.getDao(User.class).queryForId(modelId);
					if (trainer == null) {
						trainer = new User();
						trainer.id = modelId;
						// The stub is typed as a trainer so it is classed correctly before
						// fetchTrainers fills in the rest.
						trainer.type = User.Type.TRAINER;
						trainer.save();
						Core.instance.syncHelper.fetchTrainers(null);
					}
					break;
				default:
					Timber.e("Non supported model " + model);
					break;
			}
		}
		dao.createOrUpdate(this);
	}

	@Override
	public void delete() {
		dao.delete(this);
	}

	/**
	 * Returns true for a date after today's local midnight, and false for one before it. When date
	 * equals today's midnight exactly, it compares the current "HH:mm" against timeStart as text:
	 * at "09:30" a "10:00" slot is future, and at "10:00" it is not. The date field must be
	 * non-null.
	 */
	public boolean isFuture() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.HOUR_OF_DAY, 0);
		if (c.getTimeInMillis() < date.getTime()) {
			return true;
		} else if (c.getTimeInMillis() == date.getTime()) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
			String time = simpleDateFormat.format(new Date());
			if (time.compareTo(timeStart) < 0) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Scans every stored Credit whose model matches this slot's model. A credit that lists
	 * creditModels matches only if one of them has this slot's id. A credit without that list
	 * matches when its categoryId is null, or when that id appears in the owner's categories.
	 */
	public boolean hasCredits() {
		List<Credit> credits = Core.instance.getDao(Credit.class).queryForAll();
		if (credits != null && credits.size() > 0) {
			for (Credit c : credits) {
				if (c.model.equals(model)) {
					if (c.creditModels != null && c.creditModels.size() > 0) {
						for (CreditModel m : c.creditModels) {
							if (m.id.equals(this.id)) {
								return true;
							}
						}
					} else {
						List<String> categories;
						// Any model other than "facilities" takes the trainer's categories.
						if (model.equals("facilities")) {
							categories = facility.categories;
						} else {
							categories = trainer.categories;
						}

						if (c.categoryId == null) {
							return true;
						}

						if (categories != null && categories.size() > 0) {
							for (String catId: categories) {
								if (catId.equals(c.categoryId)) {
									return true;
								}
							}
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Maps model to the owner class; an unrecognised string yields TimeBookable.class.
	 */
	public Class<? extends TimeBookable> getModel() {
		Class c;
		switch (model) {
			case "users":
				c = User.class;
				break;
			case "facilities":
				c = Facility.class;
				break;
			default:
				c = TimeBookable.class;
				break;
		}
		return c;
	}


	public static void getById(String id, SyncCallback<Slot> cb) {
		Slot slot = dao.queryForId(id);
		if (slot == null) {
			loadById(id, cb);
		} else {
			if (cb != null) {
				cb.onFinishSync(slot);
			}
		}
	}

	/**
	 * Sends the current user's id, so Core.instance.user must be set before this is called.
	 */
	public static void loadById(String id, final SyncCallback<Slot> cb) {
		Core.instance.getRestService(BackendAdapter.class).getSlotById(id, Core.instance.user.id, new Callback<SlotResponse>() {
			@Override
			public void success(SlotResponse slotResponse, Response response) {
				Timber.d("Slot -> loadAll (method): " + response.getUrl());
				if (slotResponse.success) {
					// The slot is saved only when the response flags success, yet the callback
					// below gets timeSlot in both cases.
					slotResponse.timeSlot.save();
				}
				if (cb != null) {
					cb.onFinishSync(slotResponse.timeSlot);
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
}
