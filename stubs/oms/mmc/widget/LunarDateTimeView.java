package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.SolarUtil;

import java.util.List;

import oms.mmc.widget.wheel.WheelAdapter;

/**
 * Stand-in for the maker's birth date and hour picker (oms.mmc widget library): the date is picked
 * on the solar or the lunar calendar (the lunar work is handed on to cn.6tail:lunar), the hour may be
 * left unknown. The listener always gets the solar date (month 1-12) and hour 0-23, with the picked
 * calendar as type, the text of the date as picked, and whether the hour is known.
 */
public class LunarDateTimeView extends LinearLayout {

    public static final int TYPE_SOLAR = 0;
    public static final int TYPE_LUNAR = 1;
    private static final int FIRST_YEAR = 1901;
    private static final int LAST_YEAR = 2048;

    public interface OnDateSelectedListener {
        void onDateSelected(LunarDateTimeView view, int type, int year, int monthOfYear, int dayOfMonth,
                            int timeOfDay, String dateTimeString, boolean isHourKnown);
    }

    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private final WheelView hourWheel;
    private int type = TYPE_SOLAR;
    private OnDateSelectedListener listener;

    public LunarDateTimeView(Context context) {
        this(context, null);
    }

    public LunarDateTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        RadioGroup typeGroup = new RadioGroup(context);
        typeGroup.setOrientation(HORIZONTAL);
        final RadioButton solarButton = new RadioButton(context);
        solarButton.setId(View.generateViewId());
        solarButton.setText("公历");
        RadioButton lunarButton = new RadioButton(context);
        lunarButton.setId(View.generateViewId());
        lunarButton.setText("农历");
        typeGroup.addView(solarButton);
        typeGroup.addView(lunarButton);
        addView(typeGroup);

        LinearLayout wheels = new LinearLayout(context);
        yearWheel = addWheel(wheels);
        monthWheel = addWheel(wheels);
        dayWheel = addWheel(wheels);
        hourWheel = addWheel(wheels);
        addView(wheels);

        yearWheel.setViewAdapter(new Items(context) {
            @Override
            public int getItemCount() {
                return LAST_YEAR - FIRST_YEAR + 1;
            }

            @Override
            public CharSequence getItemText(int index) {
                return (FIRST_YEAR + index) + "年";
            }
        });
        monthWheel.setViewAdapter(new Items(context) {
            @Override
            public int getItemCount() {
                return type == TYPE_SOLAR ? 12 : lunarMonths().size();
            }

            @Override
            public CharSequence getItemText(int index) {
                if (type == TYPE_SOLAR) {
                    return (index + 1) + "月";
                }
                return Lunar.fromYmd(year(), lunarMonths().get(index).getMonth(), 1).getMonthInChinese() + "月";
            }
        });
        dayWheel.setViewAdapter(new Items(context) {
            @Override
            public int getItemCount() {
                if (type == TYPE_SOLAR) {
                    return SolarUtil.getDaysOfMonth(year(), monthWheel.getCurrentItem() + 1);
                }
                return LunarMonth.fromYm(year(), lunarMonth()).getDayCount();
            }

            @Override
            public CharSequence getItemText(int index) {
                if (type == TYPE_SOLAR) {
                    return (index + 1) + "日";
                }
                return Lunar.fromYmd(year(), lunarMonth(), index + 1).getDayInChinese();
            }
        });
        hourWheel.setViewAdapter(new Items(context) {
            @Override
            public int getItemCount() {
                return 25;
            }

            @Override
            public CharSequence getItemText(int index) {
                return index == 0 ? "未知时辰" : (index - 1) + "时";
            }
        });
        yearWheel.setCurrentItem(1990 - FIRST_YEAR);
        refreshDays();

        NumberPicker.OnValueChangeListener dateChanged = (picker, oldVal, newVal) -> refreshDays();
        yearWheel.setOnValueChangedListener(dateChanged);
        monthWheel.setOnValueChangedListener(dateChanged);
        typeGroup.check(solarButton.getId());
        typeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            type = checkedId == solarButton.getId() ? TYPE_SOLAR : TYPE_LUNAR;
            refreshDays();
        });
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** Hands the picked date and hour to the listener. */
    public void confirm() {
        int hourItem = hourWheel.getCurrentItem();
        boolean hourKnown = hourItem > 0;
        int hour = hourKnown ? hourItem - 1 : 0;
        Solar solar;
        String text;
        if (type == TYPE_SOLAR) {
            solar = Solar.fromYmdHms(year(), monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1, hour, 0, 0);
            text = "公历" + solar.getYear() + "年" + solar.getMonth() + "月" + solar.getDay() + "日";
        } else {
            Lunar lunar = Lunar.fromYmdHms(year(), lunarMonth(), dayWheel.getCurrentItem() + 1, hour, 0, 0);
            solar = lunar.getSolar();
            text = "农历" + lunar.getYearInChinese() + "年" + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
        }
        text += hourKnown ? " " + hour + "时" : " 未知时辰";
        if (listener != null) {
            listener.onDateSelected(this, type, solar.getYear(), solar.getMonth(), solar.getDay(), hour, text, hourKnown);
        }
    }

    private WheelView addWheel(LinearLayout row) {
        WheelView wheel = new WheelView(getContext());
        row.addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private void refreshDays() {
        monthWheel.refresh();
        dayWheel.refresh();
    }

    private int year() {
        return FIRST_YEAR + yearWheel.getCurrentItem();
    }

    private List<LunarMonth> lunarMonths() {
        return LunarYear.fromYear(year()).getMonthsInYear();
    }

    /** The picked lunar month, negative for a leap month as cn.6tail:lunar counts them. */
    private int lunarMonth() {
        List<LunarMonth> months = lunarMonths();
        return months.get(Math.min(monthWheel.getCurrentItem(), months.size() - 1)).getMonth();
    }

    private abstract static class Items extends WheelAdapter {
        Items(Context context) {
            super(context);
        }
    }
}
