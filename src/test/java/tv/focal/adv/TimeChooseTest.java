/*
 * Checks the time-choosing page's month pager and its calendar helper under Robolectric. The first
 * test starts the activity through its companion starter with one shop and reads the title as each
 * page is selected. The other two call CalendarUtil and TimeChooseViewModel directly. One books a
 * day from the page after December and reads the stored schedule back from ShopScheduleStore. The
 * other checks that a month's day list lines each day up under its weekday head.
 */
package tv.focal.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.focal.adv.store.ShopScheduleStore;
import tv.focal.adv.ui.time_choose.CalendarUtil;
import tv.focal.adv.ui.time_choose.DayItem;
import tv.focal.adv.ui.time_choose.TimeChooseActivityNew;
import tv.focal.adv.ui.time_choose.TimeChooseViewModel;
import tv.focal.adv.ui.time_choose.datas.HourItem;
import tv.focal.adv.ui.time_choose.datas.MinuteItem;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.adv.Shop;
import tv.focal.testing.App;

/** The time page's month pages, which run on past December. */
@RunWith(RobolectricTestRunner.class)
public class TimeChooseTest {
  @Test
  public void thePagesAreTitledWithTheMonthsOfTheYearFromThisMonthOn() {
    App.freshStart();
    TimeChooseActivityNew.Companion.start(Robolectric.buildActivity(BaseActivity.class).setup().get(),
        new ArrayList<>(Collections.singletonList(new Shop())));
    TimeChooseActivityNew time = App.started(TimeChooseActivityNew.class);
    ViewPager pager = (ViewPager) App.view(time, R.id.vp_day_of_month);
    TextView title = (TextView) App.view(time, R.id.toolbar_title);
    // the first page is the month of the days after today: tomorrow's
    LocalDate tomorrow = LocalDate.now().plusDays(1);
    // With at least three pages, the loop below checks more than one title.
    assertTrue(pager.getAdapter().getCount() >= 3);
    for (int page = 0; page < pager.getAdapter().getCount(); page++) {
      pager.setCurrentItem(page);
      // Page n is titled with the month n months after tomorrow, so a year boundary wraps: if
      // tomorrow is in November, page 2 expects "1月".
      assertEquals(tomorrow.plusMonths(page).getMonthValue() + "月", title.getText().toString());
    }
  }

  @Test
  public void aDayOfThePageAfterDecemberIsBookedOnItsDateInTheNextYear() {
    // the page after December is the page adapter's month 13, its days as the day page lists them
    DayItem fifth = null;
    // The list also holds entries that are not days of month 13 (the layout test below shows
    // padding before day 1), so only the entry with month 13 and day 5 is kept.
    for (DayItem day : CalendarUtil.INSTANCE.getDayList(13)) {
      if (day.getMonth() == 13 && day.getDay() == 5) {
        fifth = day;
      }
    }
    TimeChooseViewModel model = new TimeChooseViewModel();
    model.updateDaySelectList(fifth, true);
    MinuteItem first = new MinuteItem(10, "10:00-10:01");
    first.setSelected(true);
    model.updateDayMinutes(1);
    // The booking is accepted for one hour that holds one selected minute, for a single shop.
    assertTrue(model.calculateNextIntent(Collections.singletonList(new HourItem("10:00-11:00", 10,
        new ArrayList<>(Collections.singletonList(first)))), Collections.singletonList(new Shop())));
    // Month 13 is January of the following year, so in year Y the stored schedule day reads
    // (Y+1)-01-05.
    assertEquals((Year.now().getValue() + 1) + "-01-05", ShopScheduleStore.INSTANCE.getSchedules().get(0).getDay());
  }

  @Test
  public void aMonthBeginningOnASundayHasEachDayUnderItsWeekday() {
    // the first month of this year that begins on a Sunday (every year has one), as the day pages number it
    int month = 1;
    while (LocalDate.of(Year.now().getValue(), month, 1).getDayOfWeek() != DayOfWeek.SUNDAY) {
      month++;
    }
    // the day page lays the days out after the week's heads, Monday to Sunday, seven to a row
    List<DayItem> days = CalendarUtil.INSTANCE.getDayList(month);
    for (int i = 0; i < days.size(); i++) {
      // Entry i must carry the weekday of head i % 7; the message names the entry that breaks the
      // rule.
      assertEquals(days.get(i).toString(), CalendarUtil.INSTANCE.getWeekList().get(i % 7).getWeek(), days.get(i).getWeek());
    }
    // With Monday first, Sunday is head 6, so six padding entries come before day 1 at index 6.
    assertEquals(1, days.get(6).getDay());
  }
}
