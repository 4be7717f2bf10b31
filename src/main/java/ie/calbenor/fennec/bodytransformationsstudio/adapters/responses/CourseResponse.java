/*
 * Gson target adding one Course to the shared reply status fields.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ie.calbenor.fennec.bodytransformationsstudio.courses.models.Course;

public class CourseResponse extends SimpleResponse {
    /**
     * The key is the capitalised "Course", not the field name; when it is absent the field stays
     * null.
     */
    @Expose
    @SerializedName("Course")
    public Course course;
}
