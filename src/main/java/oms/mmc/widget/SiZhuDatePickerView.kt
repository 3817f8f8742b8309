/*
 * Lets the user enter a date as four gan-zhi pillars (year, month, day, hour) and turns them into
 * a list of matching times. Four single-pillar pickers are chained year to month to day to hour.
 * Tapping a field, or finishing the previous one, highlights that field and gives the host a
 * callback through showGanZhiSelectCallback. The chosen string comes back through
 * onPickerValueSelected, which moves on along the chain. Once all eight fields are filled,
 * confirmSelection asks GanZhiUtils for matching instants and stores them in candidateTimes. It
 * then swaps the pickers for a wheel that DateWheelAdapter fills from that same list, and
 * showPickers and reset switch back.
 */
package oms.mmc.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import app.braridor.CalendarUtil
import oms.mmc.R
import oms.mmc.numerology.Lunar
import oms.mmc.util.GanZhiUtils
import oms.mmc.widget.wheel.WheelAdapter
import pay.checkout.ToastUtil

class SiZhuDatePickerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Must stay above the property initializers below: Kotlin runs init blocks and initializers in
     * declaration order, so the layout has to be inflated before the findViewById calls run.
     */
    init {
        inflater.inflate(R.layout.oms_mmc_date_time_sizhu_select, this, true)
    }

    private val yearPicker: SiZhuDateSingleZhuPickerView =
        findViewById(R.id.SizhuSelectPickerYear)
    private val monthPicker: SiZhuDateSingleZhuPickerView =
        findViewById(R.id.SizhuSelectPickerMonth)
    private val dayPicker: SiZhuDateSingleZhuPickerView =
        findViewById(R.id.SizhuSelectPickerDay)
    private val hourPicker: SiZhuDateSingleZhuPickerView =
        findViewById(R.id.SizhuSelectPickerHour)
    private val pickerLayout: LinearLayout =
        findViewById(R.id.SiZhuSelectPickerLayout)
    private val timeListWheel: WheelView =
        findViewById(R.id.SiZhuSelectTimeListWheel)
    private val nextButton: TextView =
        findViewById(R.id.SiZhuSelectPickerTvNext)
    /**
     * Backing list for the wheel; DateWheelAdapter reads it directly, so every change must be
     * followed by a refresh.
     */
    private val candidateTimes: ArrayList<Calendar> = ArrayList()
    /**
     * Order fixes the index passed to showGanZhiSelectCallback: 0 year, 1 month, 2 day, 3 hour.
     */
    private val pickers = arrayListOf(yearPicker, monthPicker, dayPicker, hourPicker)


    var showGanZhiSelectCallback: ((picker: SiZhuDateSingleZhuPickerView, index: Int, isGanSelected: Boolean, onPickerSelected: (String) -> Unit) -> Unit)? = null
    var hideGanZhiSelectCallback: (() -> Unit)? = null
    private var wheelAdapter: DateWheelAdapter? = null

    /**
     * Seeds each picker's pending pair with the current moment's lunar pillars, first element as
     * gan and second as zhi; these only show once reset commits them. The next-picker links leave
     * the hour picker at the end of the chain.
     */
    init {
        val calendar = Calendar.getInstance()
        val lunarCalendar = CalendarUtil.toLunar(calendar)
        val lunarYearGanzhi =  Lunar.getLunarYearGanzhi(context, lunarCalendar)
        val lunarMonthGanzhi = Lunar.getLunarMonthGanzhi(context, lunarCalendar)
        val lunarDayGanzhi = Lunar.getLunarDayGanzhi(context, lunarCalendar)
        val lunarTimeGanzhi = Lunar.getLunarTimeGanzhi(context, lunarCalendar)

        yearPicker.setPending("${lunarYearGanzhi[0]}", "${lunarYearGanzhi[1]}").setNextHandlePicker(monthPicker).setOnClickCallback { isGanSelected ->
            this.showTimeSelectView(yearPicker, isGanSelected)
        }
        monthPicker.setPending("${lunarMonthGanzhi[0]}", "${lunarMonthGanzhi[1]}").setNextHandlePicker(dayPicker).setOnClickCallback { isGanSelected ->
            this.showTimeSelectView(monthPicker, isGanSelected)
        }
        dayPicker.setPending("${lunarDayGanzhi[0]}", "${lunarDayGanzhi[1]}").setNextHandlePicker(hourPicker).setOnClickCallback { isGanSelected ->
            this.showTimeSelectView(dayPicker, isGanSelected)
        }
        hourPicker.setPending("${lunarTimeGanzhi[0]}", "${lunarTimeGanzhi[1]}").setOnClickCallback { isGanSelected ->
            this.showTimeSelectView(hourPicker, isGanSelected)
        }
        val adapter = DateWheelAdapter(context)
        wheelAdapter = adapter
        adapter.setTextSize(16)
        timeListWheel.setViewAdapter(adapter)
        nextButton.setOnClickListener { onNextClick(it) }
    }

    private fun onNextClick(view: View) {
        confirmSelection()
    }

    /**
     * Returns null when the wheel's index falls outside the list, for example after showPickers
     * has emptied it.
     */
    fun getSelectedTime(): Calendar? {
        val index = timeListWheel.getCurrentItem()
        return if (index >= 0 && index < candidateTimes.size) {
            candidateTimes[index]
        } else {
            null
        }
    }

    /**
     * 根据所选四柱计算候选时间并在列表中显示
     **/
    fun confirmSelection() {
        hideGanZhiSelectCallback?.invoke()
        val yearGan: String = yearPicker.getSelectedGan()
        val yearZhi: String = yearPicker.getSelectedZhi()
        val monthGan: String = monthPicker.getSelectedGan()
        val monthZhi: String = monthPicker.getSelectedZhi()
        val dayGan: String = dayPicker.getSelectedGan()
        val dayZhi: String = dayPicker.getSelectedZhi()
        val hourGan: String = hourPicker.getSelectedGan()
        val hourZhi: String = hourPicker.getSelectedZhi()
        // If any of the eight fields is still empty, this stops with a toast and leaves the
        // current list and view untouched.
        if (yearGan.isEmpty() || yearZhi.isEmpty() ||
            monthGan.isEmpty() || monthZhi.isEmpty() ||
            dayGan.isEmpty() || dayZhi.isEmpty() ||
            hourGan.isEmpty() || hourZhi.isEmpty()
        ) {
            Toast.makeText(context, R.string.oms_mmc_zhu_confirm_empty, Toast.LENGTH_SHORT).show()
            return
        }
        // Each returned value is taken as epoch milliseconds and wrapped in a Calendar in the
        // default time zone.
        val inputTimes: MutableList<Calendar> =
            GanZhiUtils.findTimesByGanZhi(
                context,
                yearGan,
                yearZhi,
                monthGan,
                monthZhi,
                dayGan,
                dayZhi,
                hourGan,
                hourZhi
            )
                .map {
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = it

                    calendar
                }
                .toMutableList()
        // When nothing matches, the previous candidates are kept and the pickers stay on screen.
        if (inputTimes.isEmpty()) {
            ToastUtil.show(context, R.string.oms_mmc_zhu_year_range_empty)
            return
        }

        candidateTimes.clear()
        candidateTimes.addAll(inputTimes)
        showTimeList()
    }

    /**
     * Clears all four pickers and then refills them from their pending values, so they end up
     * showing the pillars computed at construction rather than blanks; swapping these two steps
     * would leave them empty.
     */
    fun reset() {
        showPickers()
        yearPicker.commitPending()
        monthPicker.commitPending()
        dayPicker.commitPending()
        hourPicker.commitPending()
        hideGanZhiSelectCallback?.invoke()
    }

    /**
     * Puts a value chosen in the host's selector into the picker and moves focus. For the month
     * picker, a gan choice sets the gan and opens the month zhi, and a zhi choice opens the day
     * picker's gan. The hour picker has no next link, so its gan choice opens its own zhi and its
     * zhi choice runs confirmSelection.
     */
    private fun onPickerValueSelected(item: String, isGanSelected: Boolean, picker: SiZhuDateSingleZhuPickerView) {
        hideGanZhiSelectCallback?.invoke()
        if (isGanSelected) {
            picker.setSelectedGan(item)
        } else {
            picker.setSelectedZhi(item)
        }
        val nextHandlePicker: SiZhuDateSingleZhuPickerView? = picker.getNextHandlePicker()
        if (nextHandlePicker != null) {
            showTimeSelectView(if (isGanSelected) picker else nextHandlePicker, !isGanSelected)
        }
        if (picker == hourPicker) {
            if (isGanSelected) {
                showTimeSelectView(picker, false)
            } else {
                confirmSelection()
            }
        }
    }

    fun isTimeListVisible(): Boolean {
        return timeListWheel.getVisibility() == View.VISIBLE
    }

    /**
     * Returns to entry mode. The list is emptied and the adapter notified, so the wheel reports
     * zero items, and every selection is cleared while pending values are kept.
     */
    fun showPickers() {
        timeListWheel.setVisibility(View.GONE)
        pickerLayout.setVisibility(View.VISIBLE)
        nextButton.setVisibility(View.VISIBLE)
        candidateTimes.clear()
        wheelAdapter?.refresh()
        yearPicker.clearSelection()
        monthPicker.clearSelection()
        dayPicker.clearSelection()
        hourPicker.clearSelection()
    }

    fun showTimeList() {
        timeListWheel.setVisibility(View.VISIBLE)
        pickerLayout.setVisibility(View.GONE)
        nextButton.setVisibility(View.GONE)
        wheelAdapter?.refresh()
    }

    /**
     * Refreshing all pickers first wipes any earlier highlight, so only the requested field stands
     * out. The lambda handed to the host captures this picker and flag, so the string the host
     * passes back lands in the same field.
     */
    private fun showTimeSelectView(picker: SiZhuDateSingleZhuPickerView, isGanSelected: Boolean) {
        val index = pickers.indexOf(picker)
        pickers.forEach {
            it.refreshViews()
        }
        picker.highlightEmptyField(isGanSelected)
        showGanZhiSelectCallback?.invoke(picker, index, isGanSelected) {
            onPickerValueSelected(it, isGanSelected, picker)
        }
    }

    inner class DateWheelAdapter(context: Context) : WheelAdapter(context) {
        /**
         * Shows year, month, day and the 24-hour hour with Chinese unit characters; minutes are
         * dropped.
         */
        private val formatter = SimpleDateFormat("yyyy年MM月dd日 HH时", Locale.CHINA)

        override fun getItemCount(): Int {
            return candidateTimes.size
        }

        /**
         * Expects index in 0 until getItemCount().
         */
        override fun getItemText(index: Int): CharSequence {
            val calendar = candidateTimes[index]
            return formatter.format(calendar.time)
        }

        fun refresh() {
            notifyDataChanged()
        }
    }

    /**
     * Redraws all four from their current selections, which also removes any highlight.
     */
    fun refreshPickers() {
        pickers.forEach {
            it.refreshViews()
        }
    }
}
