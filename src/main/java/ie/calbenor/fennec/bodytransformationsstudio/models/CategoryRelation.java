/*
 * Base for rows linking to a Category: a generated numeric id plus the category stored by its id.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import com.j256.ormlite.field.DatabaseField;

public abstract class CategoryRelation {
    @DatabaseField(generatedId = true)
    public long id;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Category category;
}
