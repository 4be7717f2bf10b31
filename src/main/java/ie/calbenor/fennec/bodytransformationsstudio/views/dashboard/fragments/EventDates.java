/*
 * Shows a pager of day tabs starting from today, with one EventList per day, and a floating button
 * that expands and contracts a bottom sheet. onCreate reads how many weeks to show from a stored
 * Config row and builds the pager adapter. onCreateView binds the views, attaches that adapter and
 * hands the button to the sheet. The adapter passes each page's date to its EventList as the
 * "date" argument.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.github.fabtransitionactivity.SheetLayout;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;
import ie.calbenor.fennec.bodytransformationsstudio.models.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class EventDates extends Fragment implements SheetLayout.OnFabAnimationEndListener {

    @InjectView(R.id.pager)
    ViewPager pager;
    @Inject
    Core core;

    @Inject
    public EventDates() {
    }

    /**
     * One page per day. getItem and getPageTitle both derive the page's date from its position,
     * and core must be injected before getItem runs.
     */
    public static class ClassDatesAdapter extends FragmentStatePagerAdapter {

        private int days;

        private SimpleDateFormat dayNameFormat;
        private SimpleDateFormat dayMonthFormat;
        @Inject
        Core core;

        public ClassDatesAdapter(FragmentManager fm, int days) {
            super(fm);
            this.days = days;
            // Both formats use the default locale, so weekday and month names follow the device
            // language.
            dayNameFormat = new SimpleDateFormat("E");
            dayMonthFormat = new SimpleDateFormat("d MMM");
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new EventList();
            // Each call builds a new EventList and injects its core field before the pager
            // attaches it.
            core.inject(fragment);

            Bundle extras = new Bundle();
            extras.putSerializable("date", getDateByIndex(position));
            fragment.setArguments(extras);


            return fragment;
        }

        @Override
        public int getCount() {
            return days;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String tab = "";
            Date date = getDateByIndex(position);
            // Today's tab shows only the localized "today" string. Other days show the short
            // weekday name, a line break, then the day and short month.
            if (DateUtils.isToday(date.getTime())) {
                tab += Core.instance.getString(R.string.today);
            } else {
                tab += dayNameFormat.format(date) + "\n";
                tab += dayMonthFormat.format(date);
            }

            return tab;
        }

        // Page index counts days from today
        private Date getDateByIndex(int i) {
            // Adds i days to the current moment and keeps the time of day, so position 0 is today
            // and position 3 is three days later. Calendar rolls over months and years.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, i);
            return c.getTime();
        }
    }

    @InjectView(R.id.strip)
    PagerTabStrip strip;
    ClassDatesAdapter adapter;
    @InjectView(R.id.bottom_sheet)
    SheetLayout mSheetLayout;
    @InjectView(R.id.fab)
    ImageView mFab;

    @InjectView(R.id.fab2)
    ImageView mFab2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // core is taken from the application context, replacing any injected value. The same
        // object registers on the bus here and unregisters in onDestroy.
        core = (Core) getActivity().getApplicationContext();
        core.bus.register(this);

        HashMap<String, Object> filter = new HashMap<>();
        filter.put("name", "classes");
        filter.put("key", "weeks_display");

        // Only the first matching Config row is read. An empty result makes get(0) throw, and a
        // value that is not a number makes parseDouble throw.
        List<Config> config = core.getDao(Config.class).queryForFieldValues(filter);
        double weeks = Double.parseDouble(config.get(0).value);
        // The cast applies before the multiply, so a stored 1.5 becomes 1 and then 7 days.
        adapter = new ClassDatesAdapter(getChildFragmentManager(), (int) weeks * 7);
        core.inject(adapter);
    }

    @OnClick(R.id.fab)
    void onFabClick() {
        mSheetLayout.expandFab();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.fab2)
    void onFab2Click() {
        mSheetLayout.contractFab();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        core.bus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_dates, container, false);
        ButterKnife.inject(this, view);
        // pager, strip and both buttons are set only after ButterKnife.inject above.
        pager.setAdapter(adapter);
        loadColors();
        // Keeps the button drawn above its siblings in the same parent before the sheet takes it.
        mFab.bringToFront();
        mSheetLayout.setFab(mFab);
        mSheetLayout.setFabAnimationEndListener(this);
        return view;
    }

    public void loadColors() {
        strip.setTextColor(Color.getById(getString(R.string.datepicker_text)));
        strip.setTabIndicatorColor(Color.getById(getString(R.string.datepicker_indicator)));

    }

    @Override
    public void onFabAnimationEnd() {

    }
}
