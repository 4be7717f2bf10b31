/*
 * Backs the timetable detail list with one row per time slot of a course run. ArrayAdapter draws
 * each slot's toString into glofox_simple_row; because no text view id is given, that layout's
 * root must be a TextView.
 */
package ie.calbenor.fennec.bodytransformationsstudio.courses.adapters;

import android.app.Activity;
import android.widget.ArrayAdapter;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.courses.models.CourseTimeSchedule;

import java.util.Collection;

public class CourseScheduleDayAdapter extends ArrayAdapter<CourseTimeSchedule> {
    public CourseScheduleDayAdapter(Activity context, Collection<CourseTimeSchedule> list) {
        super(context, R.layout.glofox_simple_row);
        addAll(list);
    }
}
