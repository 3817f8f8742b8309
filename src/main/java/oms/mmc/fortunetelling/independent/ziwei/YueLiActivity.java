/*
 * Shows a month calendar grid with solar and lunar day labels, keeps one selected day, and opens
 * daily analysis or chart screens for it. buildMonthDays makes 35 or 42 DayInfo cells starting on
 * the Sunday on or before the 1st, and DayAdapter shows them behind a 7-cell week header.
 * loadMonth is the single path that swaps a month in and calls refreshView. selectedPosition
 * counts the header cells, and -1 means no choice yet, which updateDateTexts replaces with today
 * or the 1st. Month arrows, the today button, the date picker and taps on other-month cells all
 * end in loadMonth.
 */
package oms.mmc.fortunetelling.independent.ziwei;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.talvavan.elrevan.lib.system.ui.activity.ElrevanAnalysisDailyActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanPanDailyActivity;

import app.braridor.CalendarUtil;
import app.elrevan.base.BaseToolbarActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import star.util.Logger;
import app.util.StringUtils;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.view.YueLiGridView;
import oms.mmc.numerology.Lunar;

public class YueLiActivity extends BaseToolbarActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Today's date is taken once in onCreate, with a 1-based month.
     */
    public int todayYear;
    public int todayMonth;
    public int todayDay;
    /**
     * Year and 1-based month of the grid on screen, set only by loadMonth.
     */
    public int displayYear;
    public int displayMonth;

    public TextView lunarDateText;
    public TextView cyclicalDateText;
    public Button dateSelectButton;
    /**
     * Grid position of the selected cell, counting the 7 header cells. Day d of a month whose 1st
     * falls in column w sits at w + 7 + d - 1, and -1 means nothing is chosen yet.
     */
    public int selectedPosition = -1;
    public DayAdapter adapter;
    public YueLiGridView gridView;
    public DatePickerDialog datePickerDialog;


    /**
     * One grid cell. It holds the solar date with a 1-based month, display texts for both
     * calendars, the Lunar object used for the date lines, and whether the cell falls on Sunday or
     * Saturday.
     */
    public class DayInfo {
        public int year, month, day;
        public String lunarDayText = "", solarDayText = "";
        public boolean weekend;
        public Lunar lunar;
    }

    /**
     * Feeds the grid with 7 week-name headers followed by the day cells; positions below 7 have no
     * DayInfo.
     */
    public class DayAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public List<DayInfo> items;
        public ColorStateList holidayTextColor, normalTextColor;
        public ColorStateList lastMonthTextColor, todayTextColor;
        public String[] weekNames;
        public int currentMonthBg, lastMonthBg;

        public DayAdapter(Context cxt) {
            Resources res = getResources();
            items = new ArrayList<DayInfo>();
            inflater = LayoutInflater.from(cxt);
            weekNames = res.getStringArray(R.array.elrevan_plug_week);
            currentMonthBg = res.getColor(R.color.elrevan_plug_yueli_current_month_bg_color);
            lastMonthBg = res.getColor(R.color.elrevan_plug_yueli_last_month_bg_color);

            holidayTextColor = res.getColorStateList(R.color.elrevan_plug_yueli_holiday_text);
            normalTextColor = res.getColorStateList(R.color.elrevan_plug_yueli_normal_text);
            lastMonthTextColor = res.getColorStateList(R.color.elrevan_plug_yueli_last_text);
            todayTextColor = res.getColorStateList(R.color.elrevan_plug_yueli_today_text);
        }

        /**
         * Copies into the adapter's own list, so later changes to the passed list do not reach the
         * grid.
         */
        public final void replaceItems(List<DayInfo> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // An empty list shows no header either; otherwise 35 days give 42 positions.
            if (items.size() == 0) {
                return 0;
            }
            return items.size() + 7;
        }

        @Override
        public DayInfo getItem(int position) {
            // Header positions return null, so callers must guard positions below 7.
            if (position < 7) {
                return null;
            }
            return items.get(position - 7);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < 7) {
                // Header views are always inflated fresh and carry no tag, so the tag check below
                // never reuses one as a day cell.
                convertView = inflater.inflate(R.layout.elrevan_plug_yueli_header_item, null);
                TextView weekText = (TextView) convertView.findViewById(R.id.huangli_week_text);
                weekText.setText(weekNames[position]);
                return convertView;
            }
            ViewHolder viewHolder;
            if (convertView != null && convertView.getTag() != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.elrevan_plug_yueli_item_layout, null);

                viewHolder.calendarDayText = (TextView) convertView.findViewById(R.id.huangli_calendar_day_text);
                viewHolder.lunarDayText = (TextView) convertView.findViewById(R.id.huangli_lunar_day_text);
                convertView.setTag(viewHolder);
            }

            DayInfo dayInfo = getItem(position);
            viewHolder.calendarDayText.setText(dayInfo.solarDayText);
            viewHolder.lunarDayText.setText(dayInfo.lunarDayText);

            // Today takes priority over the other cases. Cells of the displayed month then use
            // weekend or normal colours, and cells from neighbouring months get the last-month
            // colours.
            if (todayYear == dayInfo.year && todayMonth == dayInfo.month && todayDay == dayInfo.day) {
                convertView.setBackgroundResource(R.color.elrevan_tool_bar_color);
                viewHolder.calendarDayText.setTextColor(todayTextColor);
                viewHolder.lunarDayText.setTextColor(todayTextColor);
            } else if (displayMonth == dayInfo.month) {
                convertView.setBackgroundColor(currentMonthBg);

                if (dayInfo.weekend) {
                    viewHolder.calendarDayText.setTextColor(holidayTextColor);
                    viewHolder.lunarDayText.setTextColor(holidayTextColor);
                } else {
                    viewHolder.calendarDayText.setTextColor(normalTextColor);
                    viewHolder.lunarDayText.setTextColor(normalTextColor);
                }
            } else {
                convertView.setBackgroundColor(lastMonthBg);

                viewHolder.calendarDayText.setTextColor(lastMonthTextColor);
                viewHolder.lunarDayText.setTextColor(lastMonthTextColor);
            }
            return convertView;
        }

        public class ViewHolder {
            public TextView calendarDayText;
            public TextView lunarDayText;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.elrevan_plug_yueli_title);
        getSupportActionBar().setElevation(0);
        setContentView(R.layout.elrevan_plug_yueli_fragment);

        // Same guard and extras as openAnalysis, but for the daily chart screen.
        adapter = new DayAdapter(getActivity());

        Calendar c = Calendar.getInstance();
        todayYear = c.get(Calendar.YEAR);
        todayMonth = c.get(Calendar.MONTH) + 1;
        todayDay = c.get(Calendar.DAY_OF_MONTH);

        // loadMonth runs before initViews, so its refreshView returns early while the button is
        // still null. The refreshView at the end of initViews then fills the header texts.
        loadMonth(todayYear, todayMonth);
        initViews();
    }

    public void initViews() {
        dateSelectButton = (Button) findViewById(R.id.yueli_date_select_button);
        dateSelectButton.setOnClickListener(this);
        lunarDateText = (TextView) findViewById(R.id.yueli_date_text);
        cyclicalDateText = (TextView) findViewById(R.id.yueli_date_text2);
        findViewById(R.id.yueli_paipan_button).setOnClickListener(this);
        findViewById(R.id.yueli_yuncheng_button).setOnClickListener(this);
        findViewById(R.id.yueli_next_button).setOnClickListener(this);
        findViewById(R.id.yueli_prev_button).setOnClickListener(this);
        findViewById(R.id.yueli_today_button).setOnClickListener(this);
        // Each cell fades in over 30 ms in random order. The delay of 1 offsets each start by one
        // full animation duration.
        Animation an = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        an.setDuration(30);
        LayoutAnimationController lac = new LayoutAnimationController(an);
        lac.setOrder(LayoutAnimationController.ORDER_RANDOM);
        lac.setDelay(1f);
        gridView = (YueLiGridView) findViewById(R.id.yueli_gridview);
        gridView.setLayoutAnimation(lac);
        gridView.setOnItemClickListener(this);
        gridView.setIconResource(R.drawable.elrevan_plug_yueli_select_item);
        gridView.setAdapter(adapter);

        refreshView();
    }

    /**
     * Single entry point for changing month. The display fields are set before refreshView so that
     * the default selection and the header text use the new month. Callers set or reset
     * selectedPosition first.
     */
    public final void loadMonth(int year, int month) {
        displayYear = year;
        displayMonth = month;
        List<DayInfo> dates = buildMonthDays(year, month);
        adapter.replaceItems(dates);
        refreshView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions below 7 are the week header; a day of another month switches to that month.
        if (position < 7 || selectedPosition == position) return;

        // For a cell of another month, the target position is computed from that month's layout
        // before loading it. For example, tapping 2 in a following month whose 1st is a Thursday
        // gives 4 + 7 + 2 - 1 = 12, and loadMonth then shows that day through updateDateTexts.
        DayInfo info = adapter.getItem(position);
        if (info.month != displayMonth) {
            int nextPosition = firstWeekdayOffset(info.year, info.month) + 7 + info.day - 1;
            selectedPosition = nextPosition;
            loadMonth(info.year, info.month);
            gridView.selectPosition(selectedPosition);
        } else {
            selectedPosition = position;
            gridView.selectPosition(selectedPosition);
            updateDateTexts();
        }
    }

    /**
     * Resolves a missing selection to today when the displayed month holds today, and otherwise to
     * the 1st. For example, a month starting on Tuesday with today the 15th gives 2 + 7 + 15 - 1 =
     * 23. It then draws the selection and writes the lunar and cyclical date lines.
     */
    public final void updateDateTexts() {
        if (gridView == null) return;
        int selPos = selectedPosition;
        if (selPos == -1) {
            int firstWeek = firstWeekdayOffset(displayYear, displayMonth);
            if (displayYear == todayYear && displayMonth == todayMonth) {
                selPos = firstWeek + 7/*标题*/ + todayDay - 1;
            } else {
                selPos = firstWeek + 7/*第一天*/;
            }
            selectedPosition = selPos;
        }
        gridView.selectPosition(selPos);
        DayInfo info = adapter.getItem(selPos);
        // A null DayInfo from a header position leaves both date lines as they were.
        if (info != null) {
            String year = getString(R.string.oms_mmc_year), month = getString(R.string.oms_mmc_month),
                    day = getString(R.string.oms_mmc_day);
            lunarDateText.setText(info.lunar.getLunarYear() + year + Lunar.getLunarMonthString(getActivity(), info.lunar)
                    + Lunar.getLunarDayString(getActivity(), info.lunar));

            cyclicalDateText.setText(Lunar.getCyclicalString(getActivity(), info.lunar.getCyclicalYear()) + year +
                    Lunar.getCyclicalString(getActivity(), info.lunar.getCyclicalMonth()) + month +
                    Lunar.getCyclicalString(getActivity(), info.lunar.getCyclicalDay()) + day);
        }
    }


    /**
     * Returns the column, 0 to 6 (Sunday to Saturday), of the month's 1st; month is 1-based.
     */
    public final int firstWeekdayOffset(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        int ws = c.get(Calendar.DAY_OF_WEEK);
        ws = toColumnIndex(ws);
        return ws;
    }

    /**
     * Builds the cells from the Sunday on or before the 1st. There are 35 cells unless the offset
     * plus the month length exceeds 35; a 31-day month starting on Friday needs 5 + 31 = 36 and
     * gets 42. Extra cells at both ends hold days of the neighbouring months.
     */
    public final List<DayInfo> buildMonthDays(int year, int month) {
        Resources res = getResources();
        String[] lunarDays = res.getStringArray(R.array.oms_mmc_lunar_day);

        List<DayInfo> dates = new ArrayList<DayInfo>();
        Calendar c = Calendar.getInstance();
        // Clearing resets all fields, so only the date and the fixed time set next shape the
        // calendar.
        c.clear();

        c.set(year, month - 1, 1, 2, 0, 0);

        int maxDate = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int weekDay = toColumnIndex(c.get(Calendar.DAY_OF_WEEK));
        // Steps back by the column index to the Sunday that starts the first row.
        c.add(Calendar.DAY_OF_MONTH, -1 * weekDay);
        int cnt = 35;
        if (weekDay + maxDate > 35) {
            cnt = 42;
        }
        for (int i = 0; i < cnt; i++) {
            int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
            dayOfWeek = toColumnIndex(dayOfWeek);
            DayInfo han = new DayInfo();
            Lunar lunar = CalendarUtil.toLunar(c);
            han.solarDayText = String.valueOf(lunar.getSolarDay());    // 日期
            int lunarDay = lunar.getLunarDay();
            // The first lunar day shows the lunar month name instead; other days index lunarDays
            // by day - 1.
            if (lunarDay == 1) {
                han.lunarDayText = Lunar.getLunarMonthString(getActivity(), lunar);
            } else {
                han.lunarDayText = lunarDays[lunarDay - 1];
            }

            han.year = lunar.getSolarYear();
            // Stored 1-based to match displayMonth and todayMonth in the comparisons.
            han.month = lunar.getSolarMonth() + 1;
            han.day = lunar.getSolarDay();
            han.lunar = lunar;
            han.weekend = (dayOfWeek == 0) || (dayOfWeek == 6);
            c.add(Calendar.DAY_OF_MONTH, 1);
            dates.add(han);
        }
        return dates;
    }

    /**
     * Maps Calendar day constants to grid columns with Sunday first; any other value falls back to
     * 0.
     */
    public final int toColumnIndex(int weekDay) {
        int index = 0;
        switch (weekDay) {
            case Calendar.SUNDAY:
                index = 0;
                break;
            case Calendar.MONDAY:
                index = 1;
                break;
            case Calendar.TUESDAY:
                index = 2;
                break;
            case Calendar.WEDNESDAY:
                index = 3;
                break;
            case Calendar.THURSDAY:
                index = 4;
                break;
            case Calendar.FRIDAY:
                index = 5;
                break;
            case Calendar.SATURDAY:
                index = 6;
                break;
        }
        return index;
    }

    public final void refreshView() {
        // Does nothing until initViews has found the views.
        if (dateSelectButton == null) return;
        updateDateTexts();
        String datestr = getString(R.string.elrevan_plug_yueli_date_format, displayYear, displayMonth);
        dateSelectButton.setText(datestr);
    }

    /**
     * Wraps December to January of the next year. The selection is cleared so the new month picks
     * its default day.
     */
    public final void nextMonth() {
        int mon = displayMonth + 1;
        int yr = displayYear;
        if (mon > 12) {
            mon = 1;
            yr++;
        }
        selectedPosition = -1;
        loadMonth(yr, mon);
    }

    /**
     * Wraps January back to December of the year before, clearing the selection the same way.
     */
    public final void prevMonth() {
        int mon = displayMonth - 1;
        int yr = displayYear;
        if (mon == 0) {
            mon = 12;
            yr--;
        }
        selectedPosition = -1;
        loadMonth(yr, mon);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.yueli_next_button) {
            nextMonth();
        } else if (id == R.id.yueli_prev_button) {
            prevMonth();
        } else if (id == R.id.yueli_date_select_button) {
            showDatePicker();
        } else if (id == R.id.yueli_today_button) {
            goToToday();
        } else if (id == R.id.yueli_yuncheng_button) {
            openAnalysis();
        } else if (id == R.id.yueli_paipan_button) {
            openPanDaily();
        }
    }

    public final void goToToday() {
        selectedPosition = -1;
        loadMonth(todayYear, todayMonth);
    }

    /**
     * Does nothing while no day is selected, and passes the selected cell's 1-based month.
     */
    public final void openAnalysis() {
        if (selectedPosition == -1) {
            return;
        }
        DayInfo info = adapter.getItem(selectedPosition);
        Intent intent = new Intent(getActivity(), ElrevanAnalysisDailyActivity.class);
        intent.putExtras(ElrevanAnalysisDailyActivity.createDateBundle(info.year, info.month, info.day));
        startActivity(intent);
    }

    public final void openPanDaily() {
        if (selectedPosition == -1) {
            return;
        }
        DayInfo info = adapter.getItem(selectedPosition);
        Intent intent = new Intent(getActivity(), ElrevanPanDailyActivity.class);
        intent.putExtras(ElrevanPanDailyActivity.createDateBundle(info.year, info.month, info.day));
        startActivity(intent);
    }

    /**
     * The first call builds the dialog on the 1st of the displayed month and, where supported,
     * limits it to the years 1901 to 2048. Later calls move the existing dialog to the selected
     * day instead.
     */
    public final void showDatePicker() {
        if (datePickerDialog == null) {
            // DatePickerDialog months are 0-based, hence displayMonth - 1.
            datePickerDialog = new DatePickerDialog(getActivity(), this, displayYear, displayMonth - 1, 1);
            if (StringUtils.isDateRangeSupported()) {
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, 2048);
                c.set(Calendar.MONTH, Calendar.DECEMBER);
                c.set(Calendar.DAY_OF_MONTH, 31);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                long date = c.getTimeInMillis();
                c.set(Calendar.YEAR, 1901);
                c.set(Calendar.MONTH, Calendar.JANUARY);
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                long date2 = c.getTimeInMillis();
                DatePicker picker = datePickerDialog.getDatePicker();
                picker.setMaxDate(date);
                picker.setMinDate(date2);
            }
        } else {
            DayInfo info = adapter.getItem(selectedPosition);
            if (info != null) {
                datePickerDialog.updateDate(info.year, info.month - 1, info.day);
            } else {
                if (Logger.debug) {
                    String message = "--->yuelidata == null : " + selectedPosition;
                }
            }
        }
        datePickerDialog.show();
    }

    @Override
    public void onDateSet(DatePicker datePicker, final int year, final int monthOfYear, final int dayOfMonth) {
        // Years outside the picker's 1901 to 2048 range are ignored.
        if (year > 2048 || year < 1901) {
            return;
        }

        if (Logger.debug) {
            String message = "选择日期:" + year + ":" + (monthOfYear + 1) + ":" + dayOfMonth;
        }

        int tmpSelectedPosition;
        int month = monthOfYear + 1;
        int nextPosition = firstWeekdayOffset(year, month);
        // Position in the chosen month's grid. It is set before loadMonth so that updateDateTexts
        // shows that day rather than a default.
        tmpSelectedPosition = (nextPosition + 7 + dayOfMonth - 1);

        selectedPosition = tmpSelectedPosition;
        loadMonth(year, month);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
