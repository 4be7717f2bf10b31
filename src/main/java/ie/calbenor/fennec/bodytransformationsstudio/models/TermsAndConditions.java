/*
 * Holds one of three kinds of terms text for a branch. save() stamps the row with Core's current
 * branch before writing it. getTermByType later finds a term by that branch and a kind.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;

import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

@DatabaseTable
public class TermsAndConditions implements IModel {
	private static RuntimeExceptionDao<TermsAndConditions, String> dao = Core.instance.getDao(TermsAndConditions.class);

	@Expose
	@SerializedName("_id")
	@DatabaseField(id = true)
	public String id;

	@Expose
	@DatabaseField
	public Type type;

	@Expose
	@DatabaseField
	public String content;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
	public Branch branch;

	@Override
	public void save() {
		// Overwrites any branch already set, so terms are always stored against the branch that is
		// active at save time.
		branch = Core.instance.branch;
		dao.createOrUpdate(this);
	}

	@Override
	public void delete() {
		dao.delete(this);
	}

	public enum Type {
		PAYGPAYMENT, WAIVER, MEMBERPURCHASE
	}

	/**
	 * Filters on the branch_id column and the type column together. It returns null when nothing
	 * matches, and the first row of the query result when there are several.
	 */
	public static TermsAndConditions getTermByType(Type type, Core core) {
		HashMap<String, Object> filter = new HashMap<>();
		filter.put("branch_id", core.branch);
		filter.put("type", type);
		List<TermsAndConditions> result = core.getDao(TermsAndConditions.class).queryForFieldValues(filter);
		if (result.isEmpty()) {
			Timber.d("No terms found.");
			return null;
		} else {
			return result.get(0);
		}
	}

	/**
	 * Type.valueOf needs the exact constant name: "WAIVER" resolves, but "waiver" throws
	 * IllegalArgumentException.
	 */
	public static TermsAndConditions getTermByType(String type, Core core) {
		return getTermByType(Type.valueOf(type), core);

	}
}
