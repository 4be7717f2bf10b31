/*
 * Stores the price and type a program charges for a membership, as a row in its own local table.
 * Before writing, save() turns the serialized membershipId into the foreign membership link. If
 * that membership is not yet stored locally, save() first creates a row holding only the id, then
 * asks the sync helper to fetch memberships.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;

@DatabaseTable
public class ProgramMembership implements IModel {

	private static RuntimeExceptionDao<ProgramMembership, String> dao = Core.instance.getDao(ProgramMembership.class);
	@DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
	public Program program;

	@DatabaseField(generatedId = true)
	public long id;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
	public Membership membership;

	@Expose
	@DatabaseField
	public Double price;

	/**
	 * Serialized but not a database column, so it is lost on reload; only save() reads it, to set
	 * membership.
	 */
	@Expose
	public String membershipId;

	@Expose
	@DatabaseField
	public String type;


	@Override
	public void save() {
		if (membershipId != null) {
			membership = Core.instance.getDao(Membership.class).queryForId(membershipId);
			if (membership == null) {
				membership = new Membership();
				membership.id = membershipId;
				membership.save();
				// The placeholder holds only the id, and passing null means no callback, so save()
				// carries on without waiting for the fetch.
				Core.instance.syncHelper.fetchMemberships(null);
			}
		}
		dao.createOrUpdate(this);
	}

	@Override
	public void delete() {
		dao.delete(this);
	}
}
