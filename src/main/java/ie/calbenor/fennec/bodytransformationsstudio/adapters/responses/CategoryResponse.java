/*
 * Gson target for a categories list; a missing key leaves the list null rather than empty.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;

import ie.calbenor.fennec.bodytransformationsstudio.models.Category;

import java.util.List;

public class CategoryResponse extends SimpleResponse {
    @Expose
    public List<Category> categories;
}
