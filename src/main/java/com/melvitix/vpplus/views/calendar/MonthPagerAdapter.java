package com.melvitix.vpplus.views.calendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.vpplus.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * One page per month from minDate's month to maxDate's month; CalendarView sets the range and
 * pageCount. Each page is a weekday header over a seven-column DayAdapter grid, and the page view
 * carries its position as its id, which MonthLogsCallback relies on to find the visible grid.
 */
public class MonthPagerAdapter extends PagerAdapter {
  private static final SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy年M月", Locale.CHINA);
  private final Context context;
  public final Calendar minDate = Calendar.getInstance();
  public final Calendar maxDate = Calendar.getInstance();
  public int pageCount;
  public OnDateSelectListener onDateSelectListener;

  public MonthPagerAdapter(Context context) {
    this.context = context;
  }

  /**
   * A new Calendar on the 1st of the month shown at position, so callers may change it freely.
   */
  public Calendar getCalendarAt(int position) {
    Calendar calendar = (Calendar) minDate.clone();
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    calendar.add(Calendar.MONTH, position);
    return calendar;
  }

  @Override
  public int getCount() {
    return pageCount;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return titleFormat.format(getCalendarAt(position).getTime());
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View page = LayoutInflater.from(context).inflate(R.layout.calendar_month, container, false);
    page.setId(position);
    Calendar month = getCalendarAt(position);
    // Weeks start on Sunday, as in the week view.
    int firstDayOfWeek = Calendar.SUNDAY;
    LinearLayout weekHeader = (LinearLayout) page.findViewById(R.id.weekHeader);
    Calendar weekday = (Calendar) month.clone();
    weekday.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
    for (int i = 0; i < 7; i++) {
      TextView label = new TextView(context);
      label.setGravity(Gravity.CENTER);
      label.setText(DayAdapter.weekFormat.format(weekday.getTime()));
      weekHeader.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
      weekday.add(Calendar.DATE, 1);
    }
    RecyclerView monthGrid = (RecyclerView) page.findViewById(R.id.monthGrid);
    monthGrid.setLayoutManager(new GridLayoutManager(context, 7));
    DayAdapter dayAdapter = new DayAdapter(month.get(Calendar.YEAR), month.get(Calendar.MONTH), firstDayOfWeek);
    dayAdapter.listener = new DayAdapter.DateSelectListener() {
      @Override
      public void onDateSelected(Calendar calendar) {
        if (onDateSelectListener != null) {
          onDateSelectListener.onDateSelected(calendar);
        }
      }
    };
    monthGrid.setAdapter(dayAdapter);
    container.addView(page);
    return page;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  /**
   * Pages are counted from minDate, so after a range change every page is built again.
   */
  @Override
  public int getItemPosition(Object object) {
    return POSITION_NONE;
  }
}
