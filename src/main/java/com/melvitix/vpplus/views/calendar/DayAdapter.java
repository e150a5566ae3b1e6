/*
 * Fills a month grid with day cells: seven per week row and enough rows to cover the month. Each
 * bind works out the cell's date from its position and the weekday offset of the 1st. It then
 * marks today, isRestDay, whether the date is in the month, and a status taken from
 * AppState.workLogsByDate. Each cell gets a DayAdapter$1 listener that reports its date to
 * listener.
 */
package com.melvitix.vpplus.views.calendar;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.model.WorkLog;
import com.melvitix.vpplus.util.DateRules;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

class DayAdapter extends RecyclerView.Adapter {
  private static final String TAG;
  public static final SimpleDateFormat weekFormat;
  private int firstDayOfWeek;
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
  /**
   * Set to the 1st of the shown month; each cell's date comes from a clone of it.
   */
  private final Calendar calendar;
  /**
   * Device time unless AppState.limitInfo supplies today.
   */
  private final Calendar todayCalendar;
  private final SimpleDateFormat dayFormat;
  DateSelectListener listener;
  /**
   * Calendar DAY_OF_WEEK of the 1st, from Sunday 1 to Saturday 7.
   */
  private int startWeekday;

  static {
    TAG = DayAdapter.class.getSimpleName();
    weekFormat = new SimpleDateFormat("EEE", Locale.CHINA);
  }

  public DayAdapter(int year, int month, int firstDayOfWeek) {
    Locale locale = Locale.CHINA;
    this.calendar = Calendar.getInstance(locale);
    this.todayCalendar = Calendar.getInstance(Locale.CHINA);
    this.dayFormat = new SimpleDateFormat("d", Locale.CHINA);
    // The month uses Calendar numbering, where January is 0; the first weekday is set before weeks
    // are counted so the week count uses it.
    this.calendar.set(Calendar.YEAR, year);
    this.calendar.set(Calendar.MONTH, month);
    this.calendar.set(Calendar.DAY_OF_MONTH, 1);
    this.calendar.setFirstDayOfWeek(firstDayOfWeek);
    this.firstDayOfWeek = firstDayOfWeek;
    this.startWeekday = this.calendar.get(Calendar.DAY_OF_WEEK);
    if(AppState.limitInfo != null) {
      this.todayCalendar.setTimeInMillis(AppState.limitInfo.getTodayMillis());
    }

  }

  @Override
  public int getItemCount() {
    // 4 is Calendar.WEEK_OF_MONTH, so a month that spans five weeks under this first weekday gives
    // 35 cells.
    return this.calendar.getActualMaximum(4) * 7;
  }

  @Override
  public long getItemId(int position) {
    return (long)position;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    DayAdapter.DayViewHolder holder = (DayAdapter.DayViewHolder)viewHolder;
    // number of leading cells taken by the previous month
    int offset;
    // Wraps past the week start: a 1st on Wednesday (4) with weeks from Monday (2) gives 2 leading
    // cells, and with weeks from Saturday (7) it gives 4 + 7 - 7 = 4.
    if(this.startWeekday < this.firstDayOfWeek) {
      offset = this.startWeekday + 7 - this.firstDayOfWeek;
    } else {
      offset = this.startWeekday - this.firstDayOfWeek;
    }

    Calendar dayCalendar = (Calendar)this.calendar.clone();
    // With an offset of 2, position 0 goes two days back into the previous month; positions past
    // the month's end roll into the next month.
    dayCalendar.add(Calendar.DAY_OF_MONTH, position - offset);
    boolean isToday;
    if(this.todayCalendar.get(Calendar.YEAR) == dayCalendar.get(Calendar.YEAR) && this.todayCalendar.get(Calendar.MONTH) == dayCalendar.get(Calendar.MONTH) && this.todayCalendar.get(Calendar.DAY_OF_MONTH) == dayCalendar.get(Calendar.DAY_OF_MONTH)) {
      isToday = true;
    } else {
      isToday = false;
    }

    DayView todayView = holder.dayView;
    todayView.isToday = isToday;
    todayView.postInvalidate();
    // This yyyy-MM-dd text is the key for both the rest-day check and the work log lookup.
    String dateText = this.dateFormat.format(dayCalendar.getTime());
    DayView restView = holder.dayView;
    boolean isRest = DateRules.isRestDay(dateText);
    restView.isRest = isRest;
    restView.postInvalidate();
    boolean inMonth;
    if(dayCalendar.get(Calendar.MONTH) == this.calendar.get(Calendar.MONTH)) {
      inMonth = true;
    } else {
      inMonth = false;
    }

    // Disabled cells are the ones dispatchDayClick ignores.
    holder.itemView.setEnabled(inMonth);
    // The status is cleared first, then set from this date's logs when it has any.
    holder.dayView.setStatus(DayView.Status.None);
    if(inMonth) {
      DayView labelView = holder.dayView;
      SimpleDateFormat formatter = this.dayFormat;
      Date date = dayCalendar.getTime();
      String dayText = formatter.format(date);
      labelView.dayText = dayText;
      labelView.postInvalidate();
      // The map is keyed by date text; a date with no entry keeps the None status set above.
      if(AppState.workLogsByDate.size() != 0) {
        ArrayList<WorkLog> logs = AppState.workLogsByDate.get(dateText);
        if(logs != null) {
          // highest status wins: refused > saved > submitted > agreed
          int statusLevel = 0;
          Iterator<WorkLog> iterator = logs.iterator();

          while(iterator.hasNext()) {
            WorkLog log = iterator.next();
            if(log != null) {
              // Status codes map to levels 4 to 4, 1 to 3, 2 to 2 and 3 to 1; other codes and null
              // logs leave the level unchanged. Logs with "3" and "2" end at level 2 and show
              // Submit.
              String refusedStatus = log.getTSStatus();
              if("4".equals(refusedStatus)) {
                if(4 > statusLevel) {
                  statusLevel = 4;
                }
              } else {
                String savedStatus = log.getTSStatus();
                if("1".equals(savedStatus)) {
                  if(3 > statusLevel) {
                    statusLevel = 3;
                  }
                } else {
                  String submittedStatus = log.getTSStatus();
                  if("2".equals(submittedStatus)) {
                    if(2 > statusLevel) {
                      statusLevel = 2;
                    }
                  } else {
                    String agreedStatus = log.getTSStatus();
                    if("3".equals(agreedStatus) && statusLevel <= 0) {
                      statusLevel = 1;
                    }
                  }
                }
              }
            }
          }

          if(statusLevel == 4) {
            holder.dayView.setStatus(DayView.Status.Refuse);
          } else if(statusLevel == 3) {
            holder.dayView.setStatus(DayView.Status.Save);
          } else if(statusLevel == 2) {
            holder.dayView.setStatus(DayView.Status.Submit);
          } else if(statusLevel == 1) {
            holder.dayView.setStatus(DayView.Status.Agree);
          } else {
            holder.dayView.setStatus(DayView.Status.None);
          }
        }
      }
    } else {
      // Cells outside the month show no day number.
      holder.dayView.dayText = "";
    }

    // The listener is built again on each bind so it carries this cell's current date and holder.
    holder.itemView.setOnClickListener(new DayAdapter$1(this, holder, dayCalendar));
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    DayView dayView = new DayView(parent.getContext());
    dayView.setPadding(3, 5, 3, 10);
    dayView.setBackgroundResource(R.drawable.sel_day_bg);
    return new DayAdapter.DayViewHolder(dayView);
  }

  public interface DateSelectListener {
    void onDateSelected(Calendar calendar);
  }

  public static final class DayViewHolder extends RecyclerView.ViewHolder {
    DayView dayView;

    public DayViewHolder(View itemView) {
      super(itemView);
      this.dayView = (DayView)itemView;
    }
  }
}
