/*
 * Records a payment transaction received as JSON: the amount, currency, flags and descriptions,
 * plus a nested Metadata object. save() links the row to Core's current branch and user, and
 * copies the metadata's event tag. It resolves metadata.eventId to an Event, using a placeholder
 * with a background fetch when that event is missing. Only then does it write the row and post a
 * TransactionEvent on Core's bus.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.TransactionEvent;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;

import java.util.Date;

@DatabaseTable
public class Transaction implements IModel {

	private static RuntimeExceptionDao<Transaction, String> dao = Core.instance.getDao(Transaction.class) ;

	@DatabaseField(id = true)
	@Expose
	@SerializedName("_id")
	public String id;

	@DatabaseField
	@Expose
	public boolean livemode;

	@DatabaseField
	@Expose
	public String currency;

	@DatabaseField
	@Expose
	public Date created;

	/**
	 * Reads the JSON "id" field, while the table key comes from "_id".
	 */
	@DatabaseField
	@Expose
	@SerializedName("id")
	public String stripeId;

	@DatabaseField
	@Expose
	public String object;

	@DatabaseField
	@Expose
	public boolean captured;

	@DatabaseField
	@Expose
	public boolean paid;

	@DatabaseField
	@Expose
	public String description;

	@DatabaseField
	@Expose
	public String statementDescription;

	@DatabaseField
	@Expose
	public double amount;

	/**
	 * Not serialized; set only in save(), from metadata.
	 */
	@DatabaseField
	public String glofoxEvent;

	@DatabaseField
	@Expose
	public String customer;

	/**
	 * Not stored; save() keeps only the values it copies out of it.
	 */
	@Expose
	public Metadata metadata;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
	public User user;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
	public Branch branch;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
	public Event event;

	public static class Metadata {

		@Expose
		public String eventId;

		@Expose
		public String glofoxEvent;

		@Expose
		public String userId;

		@Expose
		public String branchId;
	}

	public Transaction() {
	}

	@Override
	public void save() {
		// Always overwritten with Core's current branch and user, whatever metadata.userId or
		// metadata.branchId hold.
		branch = Core.instance.branch;
		user = Core.instance.user;
		if (metadata != null) {
			if (metadata.glofoxEvent != null) {
				glofoxEvent = metadata.glofoxEvent;
			}

			if (metadata.eventId != null) {
				event = Core.instance.getDao(Event.class).queryForId(metadata.eventId);
				// The placeholder carries only the id, and fetchEvent is asked to load that event
				// with no callback.
				if (event == null) {
					event = new Event();
					event.id = metadata.eventId;
					Core.instance.syncHelper.fetchEvent(event.id, null);
				}
			}
		}
		dao.createOrUpdate(this);
		// Posted after the write, so subscribers that query the table find this transaction.
		Core.instance.bus.post(new TransactionEvent(this));
	}

	@Override
	public void delete() {
		dao.delete(this);
	}
}
