/*
 * Shows the purchasable memberships as swipeable pages with a circle indicator beneath. onCreate
 * builds the adapter, which queries the database at once. onCreateView then binds the views and
 * attaches that adapter to the pager, and the pager to the indicator. Each page is a
 * MembershipInfoFragment that learns which membership to show through its arguments.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.j256.ormlite.stmt.QueryBuilder;
import com.viewpagerindicator.CirclePageIndicator;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Membership;

import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

public class MembershipPurchase extends Fragment {

    @InjectView(R.id.pager)
    ViewPager pager;
    @InjectView(R.id.titles)
    CirclePageIndicator indicator;

    MembershipAdapter adapter;

    Core core;

    @Inject
    public MembershipPurchase() {

    }

    public static class MembershipAdapter extends FragmentPagerAdapter {

        Core core;
        List<Membership> memberships;

        public MembershipAdapter(FragmentManager fm, Core core) {
            super(fm);
            this.core = core;
            // core must be assigned before this call, since refresh reads it.
            refresh();
        }

        /**
         * Reloads the non-private memberships, sorted ascending by their order column. On
         * SQLException the trace is printed and memberships keeps its earlier value;
         * notifyDataSetChanged runs either way, so the pager asks getCount again.
         */
        public void refresh() {
            try {
                QueryBuilder<Membership, Object> mbs = core.getDao(Membership.class).queryBuilder();
                mbs.where().eq("isPrivate", false);
                mbs.orderBy("order", true);
                memberships = core.getDao(Membership.class).query(mbs.prepare());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                core.getDao(Membership.class).queryForAll();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int i) {
            MembershipInfoFragment info = new MembershipInfoFragment();
            Bundle bundle = new Bundle();
            // Position i picks the i-th row of the sorted list, so page 0 is the lowest-order
            // non-private membership; only its id is passed, under the key "userMembership".
            bundle.putString("userMembership", memberships.get(i).id);
            info.setArguments(bundle);
            return info;
        }

        @Override
        public int getCount() {
            return memberships.size();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        core = (Core) getActivity().getApplicationContext();
        // Built in onCreate, which the fragment lifecycle runs before onCreateView, so the pager
        // has an adapter to attach; the child fragment manager keeps the page fragments owned by
        // this fragment.
        adapter = new MembershipAdapter(this.getChildFragmentManager(), core);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.profile_pager, container, false);
        // Must come before the next two lines, which would otherwise see a null pager and
        // indicator.
        ButterKnife.inject(this, v);
        this.pager.setAdapter(adapter);
        this.indicator.setViewPager(pager);
        return v;
    }

}
