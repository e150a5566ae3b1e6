/*
 * Month-by-month calendar view: a ViewPager of months with a title and previous and next arrows,
 * limited to a date range. onAttachedToWindow finds the child views, creates the
 * MonthPagerAdapter, works out the range and calls setMinDate, setMaxDate and showDate. Each range
 * change runs refreshRange, which resizes the adapter and shows the selected date again. Page
 * changes update the title and arrows and notify the month listener. The arrows step the pager,
 * and the title opens a popup grid of all months that jumps to the chosen one.
 */
package com.melvitix.vpplus.views.calendar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.util.ScreenUtils;

import java.util.Calendar;

/**
 * 日历视图，限定范围后，支持选择和显示日期
 */
public class CalendarView extends LinearLayout {
  /**
   * Created in onAttachedToWindow and reused on later attaches; the range and date setters and
   * setOnDateSelectListener all use it, so they need the view to be attached first.
   */
  private MonthPagerAdapter adapter;
  /**
   * One listener serves both arrows and tells them apart by view id.
   */
  private View.OnClickListener arrowClickListener = new CalendarView$2(this);
  public ViewPager pager;
  /**
   * Keeps the title, the arrows and the month listener in step with the pager, whether the page
   * changes by swipe, arrow or picker.
   */
  private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      // Arrow alpha follows scroll progress: an offset of 0 gives 1, 0.25 gives 0.5, 0.5 gives 0
      // and 1 gives 1 again, so the arrows fade out mid-swipe and come back.
      float alpha = Math.abs(.5f - positionOffset) * 2;
      prevButton.setAlpha(alpha);
      nextButton.setAlpha(alpha);
    }

    @Override
    public void onPageSelected(int position) {
      titleView.setText(adapter.getPageTitle(position));
      updateArrows(position);
      // The listener is told only that the month changed; getCurrentMonth gives the new month.
      if (monthChangeListener != null) {
        OnMonthChangeListener listener = monthChangeListener;
        adapter.getCalendarAt(position);
        listener.onMonthChanged();
      }
    }
  };
  private TextView titleView;
  private ImageView nextButton;
  private ImageView prevButton;
  private OnMonthChangeListener monthChangeListener;

  private final Calendar selectedDate = Calendar.getInstance();
  private final Calendar minDate = Calendar.getInstance();
  private final Calendar maxDate = Calendar.getInstance();
  /**
   * Holds the time of construction until setToday or AppState.limitInfo provides a value.
   */
  private final Calendar today = Calendar.getInstance();

  public CalendarView(Context context) {
    this(context, null);
  }

  public CalendarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Child lookups wait until onAttachedToWindow; the constructor only inflates the layout.
    inflate(context, R.layout.calendar, this);
  }

  private void refreshRange() {
    MonthPagerAdapter pagerAdapter = adapter;
    // The range is copied into the adapter, not shared, so later changes to these fields reach the
    // adapter only through another refreshRange.
    pagerAdapter.minDate.setTimeInMillis(minDate.getTimeInMillis());
    pagerAdapter.maxDate.setTimeInMillis(maxDate.getTimeInMillis());
    // The page count is the inclusive span of months: from December 2015 to January 2016 it is 1 *
    // 12 + (0 - 11) + 1 = 2 pages.
    pagerAdapter.pageCount = (pagerAdapter.maxDate.get(Calendar.YEAR) - pagerAdapter.minDate.get(Calendar.YEAR)) * 12
        + (pagerAdapter.maxDate.get(Calendar.MONTH) - pagerAdapter.minDate.get(Calendar.MONTH)) + 1;
    pagerAdapter.notifyDataSetChanged();
    // Showing the selected date again, without changing it, puts the pager back on that date's
    // month under the new range.
    showDate(selectedDate.getTimeInMillis(), false);
    updateArrows(pager.getCurrentItem());
  }

  private void updateArrows(int position) {
    // INVISIBLE instead of GONE keeps the arrows' space; in a 2-page range, page 0 shows only next
    // and page 1 shows only previous.
    boolean prevVisible = position > 0;
    boolean nextVisible = position < adapter.getCount() - 1;
    prevButton.setVisibility(prevVisible ? VISIBLE : INVISIBLE);
    nextButton.setVisibility(nextVisible ? VISIBLE : INVISIBLE);
  }

  private void showDate(long dateInMills, boolean setAsSelected) {
    if (setAsSelected) {
      selectedDate.setTimeInMillis(dateInMills);
    }
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(dateInMills);
    MonthPagerAdapter pagerAdapter = adapter;
    int position;
    if (calendar == null) {
      position = -1;
    } else {
      int yearDiff = calendar.get(Calendar.YEAR) - pagerAdapter.minDate.get(Calendar.YEAR);
      // The position is the date's month offset from minDate: with minDate in December 2015, a
      // date in March 2016 gives 2 - 11 + 1 * 12 = 3.
      position = calendar.get(Calendar.MONTH) - pagerAdapter.minDate.get(Calendar.MONTH) + yearDiff * 12;
    }
    // The title is set here because, when the pager is already on this page, setCurrentItem is
    // skipped and no page-selected callback updates the title.
    titleView.setText(adapter.getPageTitle(position));
    if (position != pager.getCurrentItem()) {
      pager.setCurrentItem(position, false);
    }
  }

  /**
   * Shows a popup grid of all months below the anchor, or above it when there is not enough room.
   */
  static void showMonthPicker(CalendarView calendarView, View anchor) {
    // The popup list is built again on every title click, with four months in each row.
    RecyclerView monthList = new RecyclerView(anchor.getContext());
    monthList.setOverScrollMode(View.OVER_SCROLL_NEVER);
    monthList.setLayoutManager(new GridLayoutManager(anchor.getContext(), 4));
    monthList.addItemDecoration(new CalendarView$4(calendarView));
    // An inner-class adapter of this calendar, so its count and titles come from the month pager
    // adapter.
    MonthPickerAdapter pickerAdapter = calendarView.new MonthPickerAdapter();
    monthList.setAdapter(pickerAdapter);
    View popupRoot = LayoutInflater.from(anchor.getContext()).inflate(R.layout.popup_root, null);
    ((FrameLayout) popupRoot.findViewById(R.id.popup_container)).addView(monthList,
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // The list is measured without limits to learn its natural height before any cap is applied.
    monthList.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    int listHeight = monthList.getMeasuredHeight();
    int maxListHeight = ScreenUtils.getScreenHeight(anchor.getContext()) / 3;
    // Capped at a third of the screen height: on a screen 1920 pixels tall the list is at most 640
    // pixels high and scrolls past that.
    if (listHeight > maxListHeight) {
      ViewGroup.LayoutParams layoutParams = monthList.getLayoutParams();
      layoutParams.height = maxListHeight;
      layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      monthList.setLayoutParams(layoutParams);
    }

    // Focusable popup sized to its content, with a transparent background and touches outside it
    // enabled.
    PopupWindow window = new PopupWindow(popupRoot, ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, true);
    window.setBackgroundDrawable(new ColorDrawable(0));
    window.setOutsideTouchable(true);
    int[] offset = new int[2];
    int[] anchorLocation = new int[2];
    anchor.getLocationOnScreen(anchorLocation);
    int anchorHeight = anchor.getMeasuredHeight();
    int anchorWidth = anchor.getMeasuredWidth();
    int screenHeight = ScreenUtils.getScreenHeight(anchor.getContext());
    int screenWidth = anchor.getContext().getResources().getDisplayMetrics().widthPixels;
    popupRoot.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    int popupHeight = popupRoot.getMeasuredHeight();
    int popupWidth = popupRoot.getMeasuredWidth();
    // The popup opens above when the space below the anchor is less than its height: with a screen
    // of 1920, an anchor top of 1500 and an anchor height of 100, 320 pixels remain, so a
    // 640-pixel popup goes above.
    boolean showAbove = screenHeight - anchorLocation[1] - anchorHeight < popupHeight;

    // Centres the popup on the anchor: an anchor 300 wide and a popup 500 wide give an x offset of
    // -100.
    offset[0] = (anchorWidth - popupWidth) / 2;
    if (showAbove) {
      // A drop-down sits below the anchor, so moving up by the anchor height plus the popup height
      // puts it just above; in the example that is -740.
      offset[1] = -(anchorHeight + popupHeight);
    } else {
      offset[1] = 0;
    }

    // Only the arrow that points at the anchor stays: above the anchor the top arrow is hidden,
    // below it the down arrow is hidden.
    if (offset[1] < 0) {
      popupRoot.findViewById(R.id.popup_arrow_top).setVisibility(View.GONE);
    } else {
      popupRoot.findViewById(R.id.popup_arrow_down).setVisibility(View.GONE);
    }

    window.showAsDropDown(anchor, offset[0], offset[1]);
    int[] location = new int[2];
    anchor.getLocationOnScreen(location);
    int anchorX = location[0];
    // The visible arrow's left margin is the anchor's screen x, but at least 20, so an anchor x of
    // 8 gives 20.
    if (offset[1] < 0) {
      ((ViewGroup.MarginLayoutParams) popupRoot.findViewById(R.id.popup_arrow_down).getLayoutParams()).leftMargin =
          Math.max(anchorX, 20);
    } else {
      ((ViewGroup.MarginLayoutParams) popupRoot.findViewById(R.id.popup_arrow_top).getLayoutParams()).leftMargin =
          Math.max(anchorX, 20);
    }

    // The item listener needs the window so it can dismiss it; until this assignment, item clicks
    // find a null listener and are ignored.
    pickerAdapter.itemClickListener = new CalendarView$5(calendarView, window);
  }

  public Calendar getCurrentMonth() {
    return adapter.getCalendarAt(pager.getCurrentItem());
  }

  /**
   * The views are wired here, not in the constructor, and every attach resets the range and the
   * selected date to the defaults below.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    nextButton = (ImageView) findViewById(R.id.btnNext);
    prevButton = (ImageView) findViewById(R.id.btnPre);
    nextButton.setOnClickListener(arrowClickListener);
    prevButton.setOnClickListener(arrowClickListener);
    titleView = (TextView) findViewById(R.id.monthTitle);
    titleView.setOnClickListener(new CalendarView$1(this));
    pager = (ViewPager) findViewById(R.id.calendarPager);
    if (adapter == null) {
      adapter = new MonthPagerAdapter(getContext());
    }
    pager.setAdapter(adapter);

    // Removing the listener before adding it stops repeated attaches from registering it twice.
    pager.removeOnPageChangeListener(pageChangeListener);
    pager.addOnPageChangeListener(pageChangeListener);
    Calendar rangeCalendar = Calendar.getInstance();
    // The lower bound is 1 December 2015 at the current time of day; without AppState.limitInfo
    // the upper bound is that same moment, which leaves one page.
    rangeCalendar.set(2015, Calendar.DECEMBER, 1);
    long minDateInMills = rangeCalendar.getTimeInMillis();
    if (AppState.limitInfo != null) {
      long todayMillis = AppState.limitInfo.getTodayMillis();
      today.setTimeInMillis(todayMillis);
      rangeCalendar.setTimeInMillis(todayMillis);
      // With limitInfo the upper bound is the last day of the month after today, so a today of 10
      // March gives 30 April.
      rangeCalendar.add(Calendar.MONTH, 1);
      rangeCalendar.set(Calendar.DAY_OF_MONTH, rangeCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
    long maxDateInMills = rangeCalendar.getTimeInMillis();

    // This can happen only when limitInfo's today is before November 2015, because the upper bound
    // is the end of the following month.
    if (maxDateInMills < minDateInMills) {
      throw new IllegalArgumentException("maxDate must be >= minDate");
    }
    long todayInMills = today.getTimeInMillis();
    // Today is clamped into the range, so a today earlier than the range opens the first month and
    // a later one opens the last.
    if (todayInMills < minDateInMills) {
      todayInMills = minDateInMills;
    } else if (todayInMills > maxDateInMills) {
      todayInMills = maxDateInMills;
    }
    // The minimum is set first, so the first refreshRange still sees the old maxDate field; the
    // second uses both final ends.
    setMinDate(minDateInMills);
    setMaxDate(maxDateInMills);
    showDate(todayInMills, true);
  }

  public void setDate(long dateInMills) {
    showDate(dateInMills, true);
  }

  public void setMaxDate(long maxDateInMills) {
    maxDate.setTimeInMillis(maxDateInMills);
    refreshRange();
  }

  public void setMinDate(long minDateInMills) {
    minDate.setTimeInMillis(minDateInMills);
    refreshRange();
  }

  public void setOnDateSelectListener(OnDateSelectListener dateSelectListener) {
    // Stored on the month pager adapter, which exists only once the view is attached.
    adapter.onDateSelectListener = dateSelectListener;
  }

  public void setOnMonthChangeListener(OnMonthChangeListener monthChangeListener) {
    this.monthChangeListener = monthChangeListener;
  }

  public void setToday(long todayInMills) {
    // The new today also becomes the selected date, and the pager moves to its month.
    today.setTimeInMillis(todayInMills);
    showDate(todayInMills, true);
  }

  interface ItemClickListener {
    void onItemClick(View view, int position);
  }

  public interface OnMonthChangeListener {
    void onMonthChanged();
  }

  /**
   * Popup list with one cell per pager page, each labelled with that page's title.
   */
  final class MonthPickerAdapter extends RecyclerView.Adapter {
    ItemClickListener itemClickListener;

    @Override
    public int getItemCount() {
      return adapter.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      TextView textView = (TextView) ((PopupViewHolder) holder).itemView;
      textView.setText(adapter.getPageTitle(position));
      textView.setOnClickListener(new CalendarView$MonthPickerAdapter$1(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      TextView textView = new TextView(parent.getContext());
      // Opaque white text at 14sp.
      textView.setTextColor(0xffffffff);
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.f);
      return new PopupViewHolder(textView);
    }
  }

  final class PopupViewHolder extends RecyclerView.ViewHolder {

    public PopupViewHolder(View itemView) {
      super(itemView);
    }
  }
}
