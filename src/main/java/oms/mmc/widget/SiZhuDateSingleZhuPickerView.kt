/*
 * Draws one pillar of the four-pillar picker: a title read from the zhu_title attribute and two
 * tappable text views for the gan and the zhi. It keeps two pairs of strings, a pending pair set
 * by setPending and a selected pair that drives what is shown; commitPending copies the first into
 * the second. Taps only report to clickCallback, true for gan and false for zhi, and the owner
 * decides what to select. Chainable setters also record a link to the next pillar to be filled.
 */
package oms.mmc.widget

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import oms.mmc.R
import oms.mmc.util.GanZhiUtils

class SiZhuDateSingleZhuPickerView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    private val titleView: TextView
    private val ganView: TextView
    private val zhiView: TextView

    /**
     * Pending values are a stored default and never appear on screen until commitPending.
     */
    private var pendingGan: String = ""
    private var pendingZhi: String = ""
    /**
     * An empty string means unselected and is drawn as "-".
     */
    private var selectedGan = ""
    private var selectedZhi = ""

    private var clickCallback: ((Boolean) -> Unit)? = null

    init {
        val root =
            LayoutInflater.from(context).inflate(R.layout.oms_mmc_date_time_sizhu_single_zhu, this, true)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        titleView = root.findViewById(R.id.SiZhuTimePickerSingleTvTitle)
        ganView = root.findViewById(R.id.SiZhuTimePickerSingleTvGan)
        zhiView =  root.findViewById(R.id.SiZhuTimePickerSingleTvZhi)
        // The attribute array is recycled right after the title is read, as TypedArray requires.
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.SiZhuDateSingleZhuPickerView
        )
        titleView.setText(array.getString(R.styleable.SiZhuDateSingleZhuPickerView_zhu_title))
        array.recycle()
        ganView.setOnClickListener(View.OnClickListener { onGanClick(it) })
        zhiView.setOnClickListener(View.OnClickListener { onZhiClick(it) })
    }

    private fun onGanClick(view: View) {
        clickCallback?.invoke(true)
    }

    private fun onZhiClick(view: View) {
        clickCallback?.invoke(false)
    }

    /**
     * Only restyles a field that is still empty, so a filled field keeps its coloured circle. The
     * highlight lasts until the next refreshViews.
     */
    fun highlightEmptyField(isGanSelected: Boolean) {
        if (isGanSelected) {
            if (selectedGan.isEmpty()) {
                ganView.setBackgroundResource(R.drawable.oms_mmc_date_time_sizhu_single_ganzhi_bg_empty_selecting)
                ganView.setTextColor(context.resources.getColor(R.color.oms_mmc_date_time_picker_sizhu_ganzhi_selected))
            }
        } else {
            if (selectedZhi.isEmpty()) {
                zhiView.setBackgroundResource(R.drawable.oms_mmc_date_time_sizhu_single_ganzhi_bg_empty_selecting)
                zhiView.setTextColor(context.resources.getColor(R.color.oms_mmc_date_time_picker_sizhu_ganzhi_selected))
            }
        }
    }

    /**
     * Oval filled with the given colour, stretched to the view's bounds.
     */
    private fun createCircleDrawable(color: Int): ShapeDrawable {
        val shape = ShapeDrawable(OvalShape())
        shape.paint.color = color
        return shape
    }

    fun getSelectedGan(): String {
        return selectedGan
    }

    fun setSelectedGan(gan: String) {
        this.selectedGan = gan
        refreshViews()
    }

    /**
     * 应用待选择的值
     **/
    fun commitPending() {
        // Pending values stay in place, so reset can apply them again later.
        selectedGan = pendingGan
        selectedZhi = pendingZhi
        refreshViews()
    }

    fun getSelectedZhi(): String {
        return selectedZhi
    }

    fun setSelectedZhi(zhi: String) {
        this.selectedZhi = zhi
        refreshViews()
    }

    /**
     * 清空选项
     */
    fun clearSelection() {
        // Pending values are left untouched.
        selectedGan = ""
        selectedZhi = ""
        refreshViews()
    }

    fun setOnClickCallback(clickCallback: (Boolean) -> Unit): SiZhuDateSingleZhuPickerView {
        this.clickCallback = clickCallback
        return this
    }

    /**
     * Null marks the last pillar of the chain.
     */
    private var nextHandlePicker: SiZhuDateSingleZhuPickerView? = null
    fun getNextHandlePicker(): SiZhuDateSingleZhuPickerView? {
        return nextHandlePicker
    }
    fun setNextHandlePicker(picker: SiZhuDateSingleZhuPickerView?): SiZhuDateSingleZhuPickerView {
        nextHandlePicker = picker
        return this
    }

    fun setPending(gan: String, zhi: String): SiZhuDateSingleZhuPickerView {
        pendingGan = gan
        pendingZhi = zhi
        // This redraw leaves the display as it was, because refreshViews only reads the selected
        // pair.
        refreshViews()

        return this
    }

    /**
     * Rebuilds both fields from the selected pair alone. An empty value gets the normal
     * background, the hint colour and "-"; a set value gets a circle tinted by
     * GanZhiUtils.getGanZhiColor with white text. This also clears any highlightEmptyField
     * styling.
     */
    fun refreshViews() {
        if (getSelectedGan().isEmpty()) {
            ganView.setBackgroundResource(R.drawable.oms_mmc_date_time_sizhu_single_ganzhi_bg_normal)
            ganView.setTextColor(context.resources.getColor(R.color.oms_mmc_date_time_picker_sizhu_color_hint))
            ganView.text = "-"
        } else {
            val bg = createCircleDrawable(GanZhiUtils.getGanZhiColor(getSelectedGan()))
            ganView.setBackgroundDrawable(bg)
            ganView.setTextColor(context.resources.getColor(R.color.oms_mmc_white))
            ganView.text = getSelectedGan()
        }

        if (getSelectedZhi().isEmpty()) {
            zhiView.setBackgroundResource(R.drawable.oms_mmc_date_time_sizhu_single_ganzhi_bg_normal)
            zhiView.setTextColor(context.resources.getColor(R.color.oms_mmc_date_time_picker_sizhu_color_hint))
            zhiView.text = "-"
        } else {
            val bg = createCircleDrawable(GanZhiUtils.getGanZhiColor(getSelectedZhi()))
            zhiView.setBackgroundDrawable(bg)
            zhiView.setTextColor(context.resources.getColor(R.color.oms_mmc_white))
            zhiView.text = getSelectedZhi()
        }
    }
}
