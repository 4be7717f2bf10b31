/*
 * Stores a subscription plan received as JSON: its name, price amount and currency, billing
 * interval and interval count, duration and active flag, keyed by the backend "_id". save() and
 * delete() write straight through the shared DAO, with no linking step.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;

@DatabaseTable
public class SubscriptionPlan implements IModel {
	private static RuntimeExceptionDao<SubscriptionPlan, String> dao = Core.instance.getDao(SubscriptionPlan.class);
	@Expose
	@SerializedName("_id")
	@DatabaseField(id = true)
	public String id;

	@Expose
	@DatabaseField
	public String description;

	@Expose
	@DatabaseField
	public String name;

	@Expose
	@DatabaseField
	public Double amount;

	@Expose
	@DatabaseField
	public String currency;

	@Expose
	@DatabaseField
	public String interval;

	@Expose
	@DatabaseField
	public Integer intervalCount;

	@Expose
	@DatabaseField
	public Integer duration;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
	public Branch branch;

	/**
	 * Serialized but not a column, and save() never resolves it, so branch stays whatever the
	 * caller assigned.
	 */
	@Expose
	public String branchId;

	@Expose
	@DatabaseField
	public boolean active;

	@Override
	public void save() {
		dao.createOrUpdate(this);
	}

	@Override
	public void delete() {
		dao.delete(this);
	}
}
