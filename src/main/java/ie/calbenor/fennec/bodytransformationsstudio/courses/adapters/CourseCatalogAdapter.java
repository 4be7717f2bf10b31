/*
 * Feeds a pager with one CourseDetail fragment per course in the list. getItem gives each fragment
 * only its course's id, under the key "courseId", and getCount follows the list's size.
 */
package ie.calbenor.fennec.bodytransformationsstudio.courses.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ie.calbenor.fennec.bodytransformationsstudio.courses.models.Course;
import ie.calbenor.fennec.bodytransformationsstudio.courses.views.CourseDetail;

import java.util.List;

public class CourseCatalogAdapter extends FragmentStatePagerAdapter {

    /**
     * Kept by reference, not copied, so changes the caller makes to this list are what getCount
     * and getItem see.
     */
    public List<Course> courses;
    public FragmentManager manager;

    public CourseCatalogAdapter(FragmentManager fm, List<Course> courses) {
        super(fm);
        manager = fm;
        this.courses = courses;
    }

    @Override
    public Fragment getItem(int position) {
        Course course = courses.get(position);
        CourseDetail courseFragment = new CourseDetail();
        Bundle args = new Bundle();
        args.putString("courseId", course.id);
        courseFragment.setArguments(args);
        return courseFragment;
    }

    @Override
    public int getCount() {
        return courses.size();
    }

}
