/*
 * A menu fragment that lists the club features enabled for the current branch and marks one as
 * selected when it is tapped. MenuFeature.getMenuFeatures reads the branch's Config rows. The
 * "order" rows set the sequence, the "enabled" and "booking_enabled" rows decide which features
 * appear, and some names set flags on DashBoardView instead of adding a row. MenuAdapter builds
 * the list when it is created and on refresh, and draws each row with its icon and a translated,
 * title-cased label. Selection is kept inside the enum constants, so it is shared across the whole
 * process; setSelected and unselectAll change it and post a FeatureSwitchEvent on the Core bus.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Config;
import ie.calbenor.fennec.bodytransformationsstudio.utis.LocaleManager;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.DashboardContentItem;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.DashboardContentText;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.DashBoardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import timber.log.Timber;

public class Menu extends Fragment {
    /**
     * Filled by Dagger when the fragment is injected. Otherwise onCreate uses the application
     * object, which must then be a Core.
     */
    @Inject
    Core core;

    MenuAdapter menuAdapter;

    @Inject
    public Menu() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (core == null)
            core = (Core) getActivity().getApplicationContext();
        // Registered here and unregistered in onDestroy, so the fragment stays on the bus for its
        // whole lifetime and not only while its view exists.
        core.bus.register(this);
        // Built in onCreate, so a recreated view in onCreateView reuses the same adapter and its
        // loaded list.
        menuAdapter = new MenuAdapter(core);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        core.bus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.menu, container, false);
        ButterKnife.inject(this, view);
        // The rows come from the adapter built in onCreate; a tap selects that feature.
        ListView list = (ListView) view.findViewById(R.id.list);
        list.setAdapter(menuAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // getItem returns the shared enum constant, so this clears every other constant's
                // selection and posts a FeatureSwitchEvent.
                menuAdapter.getItem(position).setSelected(core);
            }
        });
        return view;
    }

    /**
     * Adapter over MenuFeature constants that uses Core as its Context. featureName and icon are
     * rebound to each new row inside getView before they are filled.
     */
    public static class MenuAdapter extends ArrayAdapter<MenuFeature> {
        LayoutInflater inflater;

        @InjectView(R.id.feature_name)
        DashboardContentText featureName;

        @InjectView(R.id.icon)
        DashboardContentItem icon;

        Core core;

        public MenuAdapter(Core core) {
            // The built-in layout id is passed only to satisfy the constructor, since getView
            // inflates menu_row itself.
            super(core, android.R.layout.simple_list_item_1);
            this.core = core;
            core.bus.register(this);

            inflater = (LayoutInflater) core.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            refresh();
        }

        /**
         * Clearing first stops repeated refreshes from adding duplicates. If loading throws, the
         * error is logged and the list stays empty.
         */
        public void refresh() {
            this.clear();

            try {
                List<MenuFeature> features = MenuFeature.getMenuFeatures(core);
                this.addAll(features);
                notifyDataSetChanged();
            } catch (Exception ex) {
                Timber.e(ex.getMessage());
            }
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and inject points the adapter's two view fields
            // at this row's widgets.
            View view = inflater.inflate(R.layout.menu_row, parent, false);
            ButterKnife.inject(this, view);

            MenuFeature feature = getItem(position);

            icon.setResource(feature.getIcon());

            // The label's resource text, lowercased with English rules so the result does not
            // depend on the device locale, is used as the translation key, and the translation is
            // then title-cased.
            String translated = LocaleManager.translate(getContext().getString(feature.code).toLowerCase(Locale.ENGLISH));

            String title = LocaleManager.toTitleCase(translated);
            featureName.setText(title);

            return view;
        }
    }

    /**
     * The menu entries. Each holds a drawable, a label string resource and a group, BOOK or
     * DISCOVER. getMenuFeatures sorts by group, so BOOK entries come before DISCOVER ones.
     */
    public enum MenuFeature {
        BOOKING(R.drawable.menu_icon_booking, R.string.booking, MenuFeature.BOOK),
        TRAINERS(R.drawable.menu_icon_trainers, R.string.trainers, MenuFeature.BOOK),
        FACILITIES(R.drawable.menu_icon_facilities, R.string.facilities, MenuFeature.BOOK),
        COURSES(R.drawable.menu_icon_courses, R.string.courses,  MenuFeature.BOOK),
        STORE(R.drawable.menu_icon_store, R.string.store, MenuFeature.BOOK),
        CLASSES(R.drawable.menu_icon_classes, R.string.classes,  MenuFeature.DISCOVER),
        NEWS(R.drawable.menu_icon_news, R.string.news,  MenuFeature.DISCOVER),
        CLUB_INFO(R.drawable.menu_icon_club_info, R.string.club_info,  MenuFeature.DISCOVER),
        STAFF(R.drawable.menu_icon_trainers, R.string.staff, MenuFeature.DISCOVER),
        AMENITIES(R.drawable.menu_icon_facilities, R.string.amenities,  MenuFeature.DISCOVER),
        NOTIFICATIONS(R.drawable.menu_icon_notifications, R.string.notifications,  MenuFeature.DISCOVER),
        CONVERSATIONS(R.drawable.menu_icon_messages, R.string.conversations, MenuFeature.DISCOVER),
        MEMBERSHIPS(R.drawable.menu_icon_memberships, R.string.memberships, MenuFeature.BOOK),;


        /**
         * Mutable state on a shared constant. After setSelected exactly one constant is true, and
         * after unselectAll none are.
         */
        private boolean selected;
        private int icon;
        private int code;
        private int type;

        /**
         * BOOK being lower than DISCOVER decides the order of the two groups when the menu is
         * sorted.
         */
        public static final int BOOK = 1;
        public static final int DISCOVER = 2;

        MenuFeature(int icon, int code, int type) {
            this.icon = icon;
            this.code = code;
            this.type = type;
        }

        public boolean isSelected() {
            return this.selected;
        }

        /**
         * Clears every constant and then marks this one, so an earlier selection never remains
         * set.
         */
        public void setSelected(Core core) {
            for (MenuFeature f : MenuFeature.values()) {
                f.selected = false;
            }

            this.selected = true;

            // Notify feature switch event
            core.bus.post(new FeatureSwitchEvent());
        }

        public static void unselectAll(Core core) {
            for (MenuFeature f : MenuFeature.values()) {
                f.selected = false;
            }

            core.bus.post(new FeatureSwitchEvent());
        }

        /**
         * Carries no data. The current choice is read through getSelected, which returns null
         * after unselectAll.
         */
        public static class FeatureSwitchEvent {
        }

        public int getCode() {
            return code;
        }

        public int getIcon() {
            return icon;
        }

        public int getType() {
            return type;
        }

        /**
         * Builds the branch's menu in the order set by its "order" rows, keeping only features
         * whose "enabled" row is "true", with BOOK entries placed before DISCOVER ones.
         */
        public static List<MenuFeature> getMenuFeatures(Core core) {
            List<MenuFeature> menuFeatures = new ArrayList<MenuFeature>();

            RuntimeExceptionDao<Config, Long> dao = core.getDao(Config.class);

            // The same map is reused for every query. branch_id stays fixed, while key and name
            // are overwritten before each lookup, so values left over from the previous pass do
            // not leak into the next query.
            HashMap<String, Object> where = new HashMap<String, Object>();
            where.put("branch_id", core.branch.id);
            where.put("key" ,"order");

            List<Config> configs = dao.queryForFieldValues(where);
            // Sorts by the numeric value, so the values "2", "10" and "1" come out as 1, 2, 10
            // rather than in string order.
            Collections.sort(configs, new Comparator<Config>() {
                @Override
                public int compare(Config lhs, Config rhs) {
                    // A value that is not a number throws here.
                    return Double.compare(Double.valueOf(lhs.value), Double.valueOf(rhs.value));
                }
            });

            for (Config config : configs) {

                where.put("key", "enabled");
                where.put("name", config.name);

                Config enabledConfig = null;

                try {
                    // An empty result makes get(0) throw, which is caught, so enabledConfig stays
                    // null and this feature is skipped.
                    enabledConfig = dao.queryForFieldValues(where).get(0);
                }catch (Exception e){
                    Timber.e("Not a list");
                }

                // Boolean.valueOf accepts only "true", in any case. Any other text, or a null
                // value, counts as disabled.
                if (enabledConfig != null && Boolean.valueOf(enabledConfig.value)) {

                    where.put("key", "booking_enabled");
                    // Same name with key booking_enabled. With no such row, bookingEnabled stays
                    // false.
                    List<Config> bookingEnabledList = dao.queryForFieldValues(where);
                    boolean bookingEnabled = false;

                    if (!bookingEnabledList.isEmpty()) {
                        bookingEnabled = Boolean.valueOf(bookingEnabledList.get(0).value);
                    }

                    switch (config.name) {
                        // CLASSES goes into the BOOK group only when the "booking" feature's own
                        // "enabled" row is "true"; otherwise it stays in DISCOVER.
                        case "classes":
                            where.put("key", "enabled");
                            where.put("name", "booking");
                            List<Config> bookingFeatures = dao.queryForFieldValues(where);

                            CLASSES.type = DISCOVER;
                            if (!bookingFeatures.isEmpty() && Boolean.valueOf(bookingFeatures.get(0).value)) {
                                // This changes the shared CLASSES constant; each build of the
                                // menu resets it to DISCOVER first.
                                CLASSES.type = BOOK;
                            }

                            menuFeatures.add(CLASSES);
                            break;
                        // STAFF is always added, and TRAINERS is added before it only when booking
                        // is enabled. With booking_enabled "false", only STAFF appears.
                        case "trainers":
                            if (bookingEnabled) {
                                menuFeatures.add(TRAINERS);
                            }

                            menuFeatures.add(STAFF);
                            break;
                        // Same pattern: AMENITIES always, and FACILITIES only when booking is
                        // enabled.
                        case "facilities":
                            if (bookingEnabled) {
                                menuFeatures.add(FACILITIES);
                            }

                            menuFeatures.add(AMENITIES);
                            break;
                        // These three names add no menu row. They only switch on static flags in
                        // DashBoardView, and this code never sets those flags back to false.
                        case "notifications":
                            DashBoardView.feature_notifications = true;
                            break;
                        case "booking":
                            DashBoardView.feature_bookings = true;
                            break;
                        case "conversations":
                            DashBoardView.feature_conversations = true;
                            break;
                        default:
                            // The name maps to a constant, so "news" becomes NEWS and "club_info"
                            // becomes CLUB_INFO. A name with no matching constant makes valueOf
                            // throw, which is logged and skipped.
                            String feature = config.name.toUpperCase(Locale.ENGLISH);
                            Log.d("Menu", "Feature loaded " + feature);

                            try {
                                menuFeatures.add(MenuFeature.valueOf(feature));
                            }catch (Exception ex){
                                Timber.d(ex.getMessage());
                            }
                            break;
                    }
                }


            }

            try {
                // Collections.sort is stable, so entries in the same group keep the sequence from
                // the "order" rows. Subtracting the values 1 and 2 cannot overflow.
                Collections.sort(menuFeatures, new Comparator<MenuFeature>() {
                    @Override
                    public int compare(MenuFeature lhs, MenuFeature rhs) {
                        return lhs.getType() - rhs.getType();
                    }
                });
            }catch (Exception ex){
                Timber.e("Failing ordering menu");
            }

            return menuFeatures;
        }

        /**
         * Scans in declaration order and returns the first selected constant, or null when none is
         * selected.
         */
        public static MenuFeature getSelected() {
            for (MenuFeature f : MenuFeature.values()) {
                if (f.isSelected())
                    return f;
            }

            return null;
        }

        @Override
        public String toString() {
            // Returns the constant's declared name, for example CLUB_INFO, not the translated
            // label.
            return this.name();
        }
    }

    /**
     * Event object that carries a single MenuFeature, read back through getFeature.
     */
    public static class MenuSelectionChangedEvent {
        private MenuFeature feature;

        public MenuSelectionChangedEvent(MenuFeature feature) {
            this.feature = feature;
        }

        public MenuFeature getFeature() {
            return this.feature;
        }
    }
}
