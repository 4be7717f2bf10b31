/*
 * Renders a list of dates as rows showing the weekday, day of month and month name, marks one
 * selected position and reports the selected date to a DateListener. Tapping a row sets the
 * selection and refreshes the list. Every refresh through notifyDataSetChanged re-reports the
 * current selection, so listeners must cope with repeated calls that carry the same date.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.DatePickerIndicator;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateAdapter extends ArrayAdapter<Date> {

  @InjectView(R.id.indicator) DatePickerIndicator indicator;
  @InjectView(R.id.week_day) GlofoxTextView weekDay;
  @InjectView(R.id.month_day) GlofoxTextView monthDay;
  @InjectView(R.id.month_name) GlofoxTextView month;
  DateListener dateListener;
  SimpleDateFormat dayFormat = new SimpleDateFormat("E");
  SimpleDateFormat monthDayFormat = new SimpleDateFormat("dd");
  SimpleDateFormat monthNameFormat = new SimpleDateFormat("MMMM");
  /**
   * Index of the chosen row. It starts at 0, so the first date is selected by default, and it is
   * not adjusted when the items change.
   */
  private int selected;

  public DateAdapter(Context context) {
    super(context, android.R.layout.simple_list_item_1);
  }

  public void setDateListener(DateListener dateListener) {
    this.dateListener = dateListener;
    notifyDataSetChanged();
  }

  /**
   * Calls getItem directly, so on an empty adapter, or when selected is past the end, it fails
   * instead of returning null.
   */
  public Date getSelected() {
    return getItem(selected);
  }

  @Override public View getView(final int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      LayoutInflater inflater =
          (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.date_item, parent, false);
    }

    final Date date = getItem(position);
    // A new listener is attached on every bind so that the captured position and date match the
    // row's current item after recycling.
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        selected = position;
        // setDateListener must have been called before any tap. Each tap calls the listener here
        // and again inside notifyDataSetChanged.
        dateListener.onDateChange(date);
        notifyDataSetChanged();
      }
    });
    // Rebinds the adapter's shared view fields to this row, so they point at whichever row was
    // bound last and are valid only during this call.
    ButterKnife.inject(this, convertView);

    // The formats use the default locale. For example, a Monday in March shows as MON, a two-digit
    // day such as 05, and MARCH in an English locale.
    weekDay.setText(dayFormat.format(date).toUpperCase());
    monthDay.setText(monthDayFormat.format(date).toUpperCase());
    month.setText(monthNameFormat.format(date).toUpperCase());

    monthDay.setLight();
    month.setLight();
    weekDay.setBold();

    if (position == selected) {
      indicator.setVisibility(View.VISIBLE);
    } else {
      indicator.setVisibility(View.GONE);
    }
    return convertView;
  }

  @Override public void notifyDataSetChanged() {
    // The bound check skips reporting when the list is empty: for example, with selected 0 and a
    // count of 0, getItem is never reached.
    if (selected < getCount()) {
      if (dateListener != null) {
        dateListener.onDateChange(getItem(selected));
      }
    }
    super.notifyDataSetChanged();
  }

  public interface DateListener {
    void onDateChange(Date date);
  }
}
