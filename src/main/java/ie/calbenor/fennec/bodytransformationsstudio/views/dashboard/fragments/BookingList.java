/*
 * Shows bookings in a list grouped under date headers, with pull-to-refresh, a tap that opens the
 * booked class or slot, and a long press that offers to cancel. Core arrives by injection before
 * onCreate, which builds the nested adapter. onCreateView binds the views, wires the listeners and
 * starts the first load. fetchBookings loads through Booking.getAll and replaces the adapter's
 * contents, and a confirmed cancel adjusts the user's membership count and credits before forcing
 * a fresh fetch. While the fragment is resumed it listens on Core's bus, and each BookingEvent
 * refills the adapter from the stored list.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.BackendAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.SimpleResponse;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.BookingEvent;
import ie.calbenor.fennec.bodytransformationsstudio.models.Booking;
import ie.calbenor.fennec.bodytransformationsstudio.models.Config;
import ie.calbenor.fennec.bodytransformationsstudio.models.TimeBookable;
import ie.calbenor.fennec.bodytransformationsstudio.models.UserPlan;
import ie.calbenor.fennec.bodytransformationsstudio.utis.Parser;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.EventCellIcon;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.EventCellText;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxImage;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.DashBoardView;

import java.text.SimpleDateFormat;
import java.util.List;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import timber.log.Timber;

public class BookingList extends Fragment
{

	@InjectView(R.id.refresh)
	SwipeRefreshLayout refresh;
	@InjectView(R.id.list)
	StickyListHeadersListView list;
	@InjectView(R.id.empty)
	TextView                 empty;
	/**
	 * Set by the injector before onCreate runs; onCreate hands it to the adapter, which uses it as
	 * its Context, so it must not be null by then.
	 */
	@Inject
	Core core;
	/**
	 * Built once in onCreate and set on the list again each time the view is created, so its rows
	 * outlive the view until a fetch or bus event refills them.
	 */
	BookingAdapter    adapter;

	@Inject
	public BookingList()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Core.instance.clearOldData();
		adapter = new BookingAdapter(core);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.booking_list, container, false);
		ButterKnife.inject(this, view);

		list.setAdapter(adapter);

		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(final AdapterView<?> parent, View view, int position, long id)
			{
				// The pressed booking is captured before the dialog opens, so the cancel targets
				// it even if the list is refilled while the dialog is showing.
				final Booking booking = adapter.getItem(position);
				new AlertDialog.Builder(parent.getContext())
						.setTitle("Cancel Booking")
						.setMessage("Do you really want to cancel this booking?")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								// The request sends the booking id with the current user's id and
								// password, and Retrofit reports the outcome to this Callback.
								core.getRestService(BackendAdapter.class).cancelBooking(booking.id, Core.instance.user.id, Core.instance.user.password, new Callback<SimpleResponse>()
								{
									@Override
									public void success(SimpleResponse simpleResponse, Response response)
									{
										Timber.d("Booking cancelled, status %d", response.getStatus());
										// A response can arrive without an error yet carry success
										// false; in that case the server's message is shown and
										// nothing local changes.
										if (!simpleResponse.success)
										{
											Toast.makeText(parent.getContext(), simpleResponse.message, Toast.LENGTH_SHORT).show();
											return;
										}
										Toast.makeText(parent.getContext(), "Your booking was successfully cancelled", Toast.LENGTH_SHORT).show();
										// Lowers the membership's booked count by one and saves
										// it; any exception here, such as a missing membership, is
										// only logged, so credits and the list are still
										// refreshed.
										try
										{
											UserPlan userMembership = Core.instance.user.userMembership;
											userMembership.bookedEvents--;
											Core.instance.user.userMembership.save();
										}
										catch (Exception e)
										{
											Timber.d("Could not adjust num classes after cancelling booking...");
										}
										Core.instance.user.loadCredits();
										fetchBookings(true);
									}

									@Override
									public void failure(RetrofitError error)
									{
										Timber.e(error.getMessage());
										Toast.makeText(parent.getContext(), "We could not cancel your booking, please try again later or contact Studiolink support", Toast.LENGTH_SHORT).show();
									}
								});
							}
						})
						.setNegativeButton(android.R.string.no, null).show();
				// Returning true consumes the long press, so the list does not also handle it as a
				// normal click.
				return true;
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Booking booking = adapter.getItem(position);

				// An event booking opens that class, and a slot booking asks the dashboard to show
				// the slot, both through the bus; a booking with neither, such as a course
				// booking, does nothing on tap.
				if (booking.event != null)
					core.bus.post(new EventList.ClassRowClickedEvent(adapter.getItem(position).event));
				else if (booking.slot != null)
					core.bus.post(new DashBoardView.TimeBookableViewRequest(booking.slot));
			}
		});

		refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Pulling always forces the fetch, while the first load from onCreateView passes
				// false.
				fetchBookings(true);
			}
		});

		fetchBookings(false);

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		core.bus.register(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		core.bus.unregister(this);
	}

	public void fetchBookings(boolean force)
	{
		// The spinner turns on for every fetch and off in both callbacks, so it stops whether the
		// load succeeds or fails; on an error the old rows stay.
		refresh.setRefreshing(true);
		Booking.getAll(force, new SyncCallback<List<Booking>>()
		{
			@Override
			public void onFinishSync(List<Booking> data)
			{
				// Clearing first makes the result replace the rows rather than add to them; an
				// empty result leaves the list empty.
				adapter.clear();
				adapter.addAll(data);
				refresh.setRefreshing(false);
			}

			@Override
			public void onError(RetrofitError error)
			{
				Timber.e(error.getMessage(), error);
				refresh.setRefreshing(false);
			}
		});
	}

	@Subscribe
	public void onBookingEvent(BookingEvent event)
	{
		Timber.d("Booking event");
		// Bus events may be posted from a background thread, and adapter changes must run on the
		// UI thread. getActivity() is null after detachment. The stored list is read again: a
		// fetch would store the bookings once more and post this event again without end when
		// none of them is listed.
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				adapter.clear();
				adapter.addAll(Booking.getList());
			}
		});
	}

	/**
	 * Holds the bookings and also gives StickyListHeadersListView one header per date. Its view
	 * fields are rebound in each getView call, so they refer to the row being built.
	 */
	public static class BookingAdapter extends ArrayAdapter<Booking> implements StickyListHeadersAdapter
	{
		@InjectView(R.id.level)
		EventCellText level;

		@InjectView(R.id.name)
		EventCellText name;

		@InjectView(R.id.schedule)
		EventCellText schedule;

		@InjectView(R.id.level_icon)
		EventCellIcon levelIcon;

		@InjectView(R.id.background)
		GlofoxImage background;

		@InjectView(R.id.indicator)
		ImageView status;

		@InjectView(R.id.guests)
		GlofoxTextView guests;

		Core                  core;
		LayoutInflater        inflater;
		SimpleDateFormat      timeFormat = new SimpleDateFormat("HH:mm:ss");

		public BookingAdapter(Core core)
		{
			super(core, R.layout.booking_list);
			this.core = core;
			this.inflater = (LayoutInflater) core.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated on every call and convertView is not reused, so each row's
			// views are fresh when they are bound below.
			View view = inflater.inflate(R.layout.event_row, parent, false);

			Booking booking = getItem(position);
			// Points the adapter's own view fields at this row, replacing the previous row's
			// views.
			ButterKnife.inject(this, view);
			background.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// The branches below are tried in order: event, then time slot, then a course whose
			// schedule is loaded. A booking matching none keeps null texts, a null image and a
			// price of 0.
			String scheduleStr = null;
			String nameStr = null;
			String imageUrl = null;
			double price = 0d;

			if (booking.event != null) {
				price = booking.event.program.price;
				nameStr = booking.event.program.name;
				scheduleStr = Parser.timeParse(booking.event.timeStart) + " - " + Parser.timeParse(booking.event.timeFinish);
				imageUrl = booking.event.getPic();
				level.setText(booking.event.level);
				Core.picasso.load(R.drawable.event_icon_level).fit().centerInside().into(levelIcon);

			} else if (booking.slot != null) {
				price = booking.slot.price;
				scheduleStr = booking.slot.timeStart + " - " + booking.slot.timeFinish;
				// The facility is preferred; the trainer is used only when the slot has no
				// facility.
				TimeBookable bookable = booking.slot.facility != null ? booking.slot.facility : booking.slot.trainer;
				nameStr = bookable.name;
				imageUrl = bookable.getPic();

			} else if (booking.courseId != null && booking.courseSchedule != null && booking.courseSchedule.course != null) {
				price = booking.courseSchedule.course.price;
				scheduleStr = booking.courseDisplayTime;
				nameStr = booking.courseSchedule.course.name;
				imageUrl = booking.courseSchedule.course.getImage();
			}

			this.name.setText(nameStr);
			this.schedule.setText(scheduleStr);

			this.name.setBold();
			this.schedule.setLight();
			this.level.setLight();

			// Guests show as a plus sign and the count when the string is neither empty nor 0: for
			// example, 2 gives +2. An empty string or 0 hides the view with GONE, which takes no
			// layout space.
			if (booking != null && booking.guestBookings != null && !booking.guestBookings.equalsIgnoreCase("") && !booking.guestBookings.equalsIgnoreCase("0"))
			{
				guests.setText("+" + booking.guestBookings);
				guests.setVisibility(View.VISIBLE);
			}
			else
			{
				guests.setVisibility(View.GONE);
			}

			background.setImage(imageUrl);

			// Boolean.valueOf gives true only for "true" in any letter case, so any other value
			// gives false. For example, a booking priced 10 that is booked and unpaid shows the
			// pay-later icon when this is true, but the paid icon when it is false.
			boolean allowPayDesk = Boolean.valueOf(Config.getValue(core, "stripe_payment", "pay_gym"));

			// Status icon depends on price, booking status and whether it has been paid
			if (price == 0 & booking.status.equals(Booking.Status.BOOKED))
				Core.picasso.load(R.drawable.status_booked).fit().centerInside().into(status);
			else if (price > 0 && booking.status.equals(Booking.Status.BOOKED) && (booking.paid || !allowPayDesk))
				Core.picasso.load(R.drawable.status_booked_paid).fit().centerInside().into(status);
			else if (price > 0 && booking.status.equals(Booking.Status.BOOKED) && !booking.paid)
				Core.picasso.load(R.drawable.status_pay_later).fit().centerInside().into(status);
			else if (booking.status.equals(Booking.Status.WAITING))
				Core.picasso.load(R.drawable.status_waiting_list).fit().centerInside().into(status);

			// A status that is neither booked nor waiting sets no image, so the indicator keeps
			// whatever the row layout gives it.
			return view;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup viewGroup)
		{
			View view = inflater.inflate(R.layout.booking_header, viewGroup, false);
			// Headers show the weekday and day/month in the default locale. The date is taken in
			// the same order as getHeaderId: event, then slot, then the booking's own date.
			SimpleDateFormat dateFormat = new SimpleDateFormat("E dd/MM");
			GlofoxTextView text = (GlofoxTextView) view.findViewById(R.id.text);
			Booking b = getItem(position);
			text.setText(dateFormat.format(b.event != null ? b.event.date : b.slot != null ? b.slot.date : b.date));
			return view;
		}

		// Bookings are grouped under headers by the date of their event, slot or course
		@Override
		public long getHeaderId(int position)
		{
			Booking b = getItem(position);
			// The id is that date in milliseconds, so neighbouring rows share a header only when
			// their dates are the same instant.
			return b.event != null ? b.event.date.getTime() : b.slot != null ? b.slot.date.getTime() : b.date.getTime();
		}

	}
}
