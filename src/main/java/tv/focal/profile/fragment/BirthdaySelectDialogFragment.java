/*
 * Shows a bottom dialog with three linked pickers for year, month and day. The range runs from
 * MIN_DATE_STRING to the current time, and the pickers start at the birthday last saved through
 * PrefUtils. mSelectedTime holds the current choice, and onSelect updates it from whichever picker
 * fired. A year change calls linkageMonthUnit, which rebuilds the month list and, after a posted
 * delay, calls linkageDayUnit to rebuild the day list; each step clamps the selection into its new
 * range. Confirm posts the selected timestamp to SelectBirthdaySubject, saves it as yyyy-MM-dd,
 * and dismisses. setupDialog builds the views and lists, and onStart sizes the window.
 */
package tv.focal.profile.fragment;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import io.reactivex.disposables.CompositeDisposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.focal.base.util.DateUtil;
import tv.focal.base.util.PrefUtils;
import tv.focal.base.view.PickerView;
import tv.focal.profile.R;
import tv.focal.profile.subject.SelectBirthdaySubject;

public class BirthdaySelectDialogFragment extends DialogFragment implements PickerView.OnSelectListener {

  public static final String TAG = BirthdaySelectDialogFragment.class.getName();
  /**
   * Lower bound of the pickers and also the origin that initDateUnits measures the saved birthday
   * against to find the initial indexes.
   */
  public static final String MIN_DATE_STRING = "1930-01-01";
  private static final int MAX_MONTH_UNIT = 12;
  /**
   * Delay in milliseconds between rebuilding the month list and rebuilding the day list.
   */
  private static final long LINKAGE_DELAY_DEFAULT = 100L;
  private static final String DATE_PATTERN = "yyyy-MM-dd";
  private PickerView mPickerViewYear;
  private PickerView mPickerViewMonth;
  private PickerView mPickerViewDay;
  private Calendar mBeginTime;
  private Calendar mEndTime;
  /**
   * Written by every picker and read by confirm.
   */
  private Calendar mSelectedTime;
  /**
   * The begin and end month fields are 1-based, Calendar.MONTH + 1, so 1 is January.
   */
  private int mBeginYear;
  private int mBeginMonth;
  private int mBeginDay;
  private int mEndYear;
  private int mEndMonth;
  private int mEndDay;
  private List<String> mYearUnits = new ArrayList<>();
  private List<String> mMonthUnits = new ArrayList<>();
  private List<String> mDayUnits = new ArrayList<>();
  /**
   * Zero-pads to two digits, e.g. 3 becomes "03", which onSelect later parses back to an int.
   */
  private DecimalFormat mDecimalFormat = new DecimalFormat("00");
  private CompositeDisposable mDisposable = new CompositeDisposable();

  public static BirthdaySelectDialogFragment getInstance() {
    BirthdaySelectDialogFragment dialogFragment = new BirthdaySelectDialogFragment();
    return dialogFragment;
  }

  @Override
  public void setupDialog(Dialog dialog, int style) {
    // initViews must run before initData, because initData fills the pickers that initViews looks
    // up.
    super.setupDialog(dialog, style);
    View contentView = View.inflate(getContext(), R.layout.dialog_fragment_birthday_select, null);
    dialog.setContentView(contentView);
    initViews(contentView);
    initData();
  }

  private void initViews(@NonNull View root) {
    ((View) root.getParent()).setBackgroundResource(android.R.color.transparent);
    mPickerViewYear = (PickerView) root.findViewById(R.id.picker_view_year);
    mPickerViewMonth = (PickerView) root.findViewById(R.id.picker_view_month);
    mPickerViewDay = (PickerView) root.findViewById(R.id.picker_view_day);
    setCanShowAnim(false);
    mPickerViewYear.setOnSelectListener(this);
    mPickerViewMonth.setOnSelectListener(this);
    mPickerViewDay.setOnSelectListener(this);
    root.findViewById(R.id.text_cancel).setOnClickListener(v -> {
      dismiss();
    });
    root.findViewById(R.id.text_confirm).setOnClickListener(v -> {
      SelectBirthdaySubject.getInstance().post(mSelectedTime.getTimeInMillis());
      PrefUtils.setLastSelectedBirthday(getActivity(), DateUtil.getDateStr(mSelectedTime.getTimeInMillis(), DATE_PATTERN));
      dismiss();
    });
  }


  private void initData() {
    // YEAR begin: 1930-01-01  end: now
    long beginTimestamp = DateUtil.getTimestamp(MIN_DATE_STRING, DATE_PATTERN);
    // The saved birthday is parsed with the same pattern and becomes the starting selection.
    long selectedTimestamp = DateUtil.getTimestamp(PrefUtils.getLastSelectedBirthday(getActivity()), DATE_PATTERN);
    long endTimestamp = System.currentTimeMillis();
    mBeginTime = Calendar.getInstance();
    mBeginTime.setTimeInMillis(beginTimestamp);
    mEndTime = Calendar.getInstance();
    mEndTime.setTimeInMillis(endTimestamp);
    mSelectedTime = Calendar.getInstance();
    mSelectedTime.setTimeInMillis(selectedTimestamp);

    mBeginYear = mBeginTime.get(Calendar.YEAR);
    mBeginMonth = mBeginTime.get(Calendar.MONTH) + 1;
    mBeginDay = mBeginTime.get(Calendar.DAY_OF_MONTH);

    mEndYear = mEndTime.get(Calendar.YEAR);
    mEndMonth = mEndTime.get(Calendar.MONTH) + 1;
    mEndDay = mEndTime.get(Calendar.DAY_OF_MONTH);

    // At most one branch below runs. diffMonths can only be true within the same year, and
    // diffDays is used only when year and month both match. If begin and end fall on the same day,
    // no lists are built.
    boolean diffYears = mBeginYear != mEndYear;
    boolean diffMonths = (!diffYears) && (mBeginMonth != mEndMonth);
    boolean diffDays = (!diffMonths) && (mBeginDay != mEndDay);

    // With the 1930-01-01 start and today as the end, the years differ. The month list becomes
    // 01-12 and the day list runs to the length of the initially selected month.
    if (diffYears) {
      initDateUnits(MAX_MONTH_UNIT, mSelectedTime.getActualMaximum(Calendar.DAY_OF_MONTH));
    } else {
      if (diffMonths) {
        initDateUnits(mEndMonth, mBeginTime.getActualMaximum(Calendar.DAY_OF_MONTH));
      } else if (diffDays) {
        initDateUnits(mEndMonth, mEndDay);
      }
    }
  }

  /**
   * The year list starts at mBeginYear, so 1930 sits at index 0. The month and day lists start at
   * mBeginMonth and mBeginDay. Initial indexes come from DateUtil differences between the saved
   * birthday and MIN_DATE_STRING.
   */
  private void initDateUnits(int maxMonth, int maxDay) {
    for (int y = mBeginYear; y <= mEndYear; y++) {
      mYearUnits.add(String.valueOf(y));
    }
    for (int m = mBeginMonth; m <= maxMonth; m++) {
      mMonthUnits.add(mDecimalFormat.format(m));
    }
    for (int d = mBeginDay; d <= maxDay; d++) {
      mDayUnits.add(mDecimalFormat.format(d));
    }
    int yearUnit = DateUtil.getYearDifference(PrefUtils.getLastSelectedBirthday(getActivity()), MIN_DATE_STRING, DATE_PATTERN);
    int monthUnit = DateUtil.getMonthDifference(PrefUtils.getLastSelectedBirthday(getActivity()), MIN_DATE_STRING, DATE_PATTERN);
    int dayUnit = DateUtil.getDayDifference(PrefUtils.getLastSelectedBirthday(getActivity()), MIN_DATE_STRING, DATE_PATTERN);
    mPickerViewYear.setDataList(mYearUnits);
    mPickerViewYear.setSelected(yearUnit);
    mPickerViewMonth.setDataList(mMonthUnits);
    mPickerViewMonth.setSelected(monthUnit);
    mPickerViewDay.setDataList(mDayUnits);
    mPickerViewDay.setSelected(dayUnit);
    setCanScroll();
  }

  /**
   * Scrolling is enabled only for a list with more than one entry.
   */
  private void setCanScroll() {
    mPickerViewYear.setCanScroll(mYearUnits.size() > 1);
    mPickerViewMonth.setCanScroll(mMonthUnits.size() > 1);
    mPickerViewDay.setCanScroll(mDayUnits.size() > 1);
  }

  /**
   * Picks the month range for the selected year. The begin year runs from mBeginMonth to 12, and
   * the current year stops at mEndMonth, so months after today are not offered. Any year in
   * between gets 1 to 12.
   */
  private void linkageMonthUnit(final boolean showAnim, final long delay) {
    int selectYear = mSelectedTime.get(Calendar.YEAR);
    final int minMonth;
    final int maxMonth;
    if (mBeginYear == mEndYear) {
      minMonth = mBeginMonth;
      maxMonth = mEndMonth;
    } else {
      if (selectYear == mBeginYear) {
        minMonth = mBeginMonth;
        maxMonth = MAX_MONTH_UNIT;
      } else if (selectYear == mEndYear) {
        minMonth = 1;
        maxMonth = mEndMonth;
      } else {
        minMonth = 1;
        maxMonth = MAX_MONTH_UNIT;
      }
    }
    mMonthUnits.clear();
    for (int m = minMonth; m <= maxMonth; m++) {
      mMonthUnits.add(mDecimalFormat.format(m));
    }
    mPickerViewMonth.setDataList(mMonthUnits);

    int currentMonth = getValueInRange(mSelectedTime.get(Calendar.MONTH) + 1, minMonth, maxMonth);
    // add shifts MONTH by the gap to currentMonth. For example, MONTH 10 (November) clamped to 5
    // adds 5 - 1 - 10 = -6, giving May. Calendar.add also pins the day to the new month's length.
    mSelectedTime.add(Calendar.MONTH, currentMonth - 1 - mSelectedTime.get(Calendar.MONTH));
    // The list starts at minMonth, so a month's index is its value minus minMonth.
    mPickerViewMonth.setSelected(currentMonth - minMonth);
    if (showAnim) {
      mPickerViewMonth.startAnim();
    }
    // The day list is rebuilt after the delay, on the month picker's thread, so it follows the
    // month update.
    mPickerViewMonth.postDelayed(new Runnable() {
      @Override
      public void run() {
        linkageDayUnit(showAnim, delay);
      }
    }, delay);
  }

  private void linkageDayUnit(final boolean showAnim, final long delay) {
    // Despite its name, this holds the length of the selected month, e.g. 29 for February of a
    // leap year.
    int selectedDay = mSelectedTime.getActualMaximum(Calendar.DAY_OF_MONTH);
    int selectedYear = mSelectedTime.get(Calendar.YEAR);
    int selectedMonth = mSelectedTime.get(Calendar.MONTH) + 1;

    final int minDay;
    final int maxDay;
    // Only the begin month starts at mBeginDay, and only the current month stops at mEndDay, so
    // future days are not offered.
    if (mBeginYear == mEndYear && mBeginMonth == mEndMonth) {
      minDay = mBeginDay;
      maxDay = mEndDay;
    } else {
      if (selectedYear == mBeginYear && selectedMonth == mBeginMonth) {
        minDay = mBeginDay;
        maxDay = selectedDay;
      } else if (selectedYear == mEndYear && selectedMonth == mEndMonth) {
        minDay = 1;
        maxDay = mEndDay;
      } else {
        minDay = 1;
        maxDay = selectedDay;
      }
    }

    mDayUnits.clear();
    for (int d = minDay; d <= maxDay; d++) {
      mDayUnits.add(mDecimalFormat.format(d));
    }
    mPickerViewDay.setDataList(mDayUnits);
    // Clamps the day into the new range. For example, day 25 in the current month when today is
    // the 10th becomes 10.
    int currentDay = getValueInRange(mSelectedTime.get(Calendar.DAY_OF_MONTH), minDay, maxDay);
    mSelectedTime.set(Calendar.DAY_OF_MONTH, currentDay);
    mPickerViewDay.setSelected(currentDay - minDay);
    if (showAnim) {
      mPickerViewDay.startAnim();
    }
  }

  public void setScrollLoop(boolean canLoop) {
    mPickerViewYear.setCanScrollLoop(canLoop);
    mPickerViewMonth.setCanScrollLoop(canLoop);
    mPickerViewDay.setCanScrollLoop(canLoop);
  }

  public void setCanShowAnim(boolean canShowAnim) {
    mPickerViewYear.setCanShowAnim(canShowAnim);
    mPickerViewMonth.setCanShowAnim(canShowAnim);
    mPickerViewDay.setCanShowAnim(canShowAnim);
  }

  /**
   * Clamps into [minValue, maxValue], e.g. (14, 1, 12) gives 12.
   */
  private int getValueInRange(int currentValue, int minValue, int maxValue) {
    if (currentValue < minValue) {
      return minValue;
    } else if (currentValue > maxValue) {
      return maxValue;
    } else {
      return currentValue;
    }
  }

  /**
   * Makes the window full width, content-height and bottom-aligned, with no padding and a
   * transparent background. It does nothing when no dialog exists.
   */
  private void setupDialogAttributes() {
    if (getDialog() != null) {
      Window window = getDialog().getWindow();
      window.getDecorView().setPadding(0, 0, 0, 0);
      window.setBackgroundDrawableResource(android.R.color.transparent);
      WindowManager.LayoutParams attributes = window.getAttributes();
      attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
      attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
      attributes.gravity = Gravity.BOTTOM;
      window.setAttributes(attributes);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    mDisposable.dispose();

    // Releases all three pickers along with the view.
    mPickerViewYear.onDestroy();
    mPickerViewMonth.onDestroy();
    mPickerViewDay.onDestroy();
  }

  @Override
  public void onStart() {
    super.onStart();
    // The window attributes are applied each time the dialog starts.
    setupDialogAttributes();
  }

  @Override
  public void onSelect(@NotNull View view, @NotNull String selected) {
    // Empty or non-numeric values are ignored, leaving mSelectedTime unchanged.
    if (view == null || TextUtils.isEmpty(selected)) return;
    int value = 0;
    try {
      value = Integer.parseInt(selected);
    } catch (Throwable e) {
      return;
    }
    int id = view.getId();
    if (id == R.id.picker_view_year) {
      mSelectedTime.set(Calendar.YEAR, value);
      // A year change rebuilds the month list, which in turn rebuilds the day list after the
      // delay.
      linkageMonthUnit(true, LINKAGE_DELAY_DEFAULT);
    } else if (id == R.id.picker_view_month) {
      int currentShowMonth = mSelectedTime.get(Calendar.MONTH) + 1;
      // add is used rather than set so that moving from, say, the 31st to a shorter month pins the
      // day to that month's last day instead of rolling into the following month.
      mSelectedTime.add(Calendar.MONTH, value - currentShowMonth);
      linkageDayUnit(true, LINKAGE_DELAY_DEFAULT);
    } else if (id == R.id.picker_view_day) {
      // A day change needs no rebuild, since no other list depends on the day.
      mSelectedTime.set(Calendar.DAY_OF_MONTH, value);
    }
  }
}
