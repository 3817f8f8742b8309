/*
 * Shows a panel for choosing a gan or zhi value for the column at a given index of a
 * SiZhuDateSingleZhuPickerView. showPicker fills two rows with clickable text items, highlighting
 * the one that matches the picker's current selection, and moves the arrow above that column.
 * Clicking an item hands its text to the caller's callback through onGanZhiItemClick.
 */
package oms.mmc.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import oms.mmc.R
import app.tracking.util.DensityUtils
import oms.mmc.util.GanZhiUtils

class SiZhuPickerSelectView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val line1: LinearLayout
    private val line2: LinearLayout

    private val arrowView: ImageView
    private val titleView: TextView

    init {
        inflater.inflate(R.layout.oms_mmc_date_time_ganzhi_select, this, true)
            line1 = findViewById(R.id.SiZhuGanZhiSelectLlLine1)
            line2 = findViewById(R.id.SiZhuGanZhiSelectLlLine2)
        arrowView = findViewById(R.id.SiZhuGanZhiSelectIvArrow)
        titleView = findViewById(R.id.SiZhuGanZhiSelectTvTitle)
    }

    fun createItemView(content: String, selectedContent: String?, listener: View.OnClickListener): View {
        // A null parent means the item root's own layout params are dropped; showPicker supplies
        // params when adding it.
        val ev: View = inflater.inflate(R.layout.oms_mmc_date_time_sizhu_ganzhi_select_item,null)
        val contentView = ev.findViewById<TextView>(R.id.SiZhuGanZhiSelectItemTvContent)
        contentView.text = content
        // Only an exact match gets the selected colour and background, so a null selection leaves
        // every item in its default style.
        if (content==selectedContent) {
            contentView.setTextColor(context.resources.getColor(R.color.oms_mmc_date_time_picker_sizhu_ganzhi_selected_color))
            contentView.setBackgroundResource(R.drawable.oms_mmc_date_time_sizhu_ganzhi_select_tv_bg_selected)
        }

        // The listener sits on the TextView rather than the inflated root, which is why
        // onGanZhiItemClick casts the clicked view to TextView.
        contentView.setOnClickListener(listener)
        return ev
    }

      fun showPicker(pickerView: SiZhuDateSingleZhuPickerView, index: Int, isGan: Boolean,
                    selectResultCallback: (String)->Unit) {
        visibility = View.VISIBLE
        val title = if (isGan) {
            resources.getString(R.string.oms_mmc_sizhu_select_gan)
        } else {
            resources.getString(R.string.oms_mmc_sizhu_select_zhi)
        }
        titleView.text = title

        // Both rows are cleared first so repeated calls replace the items instead of appending
        // duplicates.
        line1.removeAllViews()
        line2.removeAllViews()
        // 设置箭头位置
        val xPos = index * DensityUtils.dipToPx(context,85f) + DensityUtils.dipToPx(context,40f)
        // For index 2 the margin is twice the 85dp step plus 40dp, about 210dp in pixels;
        // assigning layoutParams back applies the new margin.
        arrowView.run {
            val lp = layoutParams as ViewGroup.MarginLayoutParams
            lp.leftMargin = xPos
            layoutParams = lp
        }

        val gans = context.resources.getStringArray(R.array.oms_mmc_tian_gan)
        val listener = View.OnClickListener { view -> onGanZhiItemClick(selectResultCallback, view) }
        // Every item shares this one params object; width 0 with weight 1 splits each row evenly
        // among its items.
        val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.weight = 1.0f

        if (isGan) {

            // 前五个天干放第一行,其余放第二行
            var i=0
            gans.forEach {gan ->
                val ev = createItemView(gan, pickerView.getSelectedGan(),listener)
                if(i<5){
                    line1.addView(ev, layoutParams)
                }else{
                    line2.addView(ev, layoutParams)
                }
                i++
            }
        } else {
            val currentGan = pickerView.getSelectedGan()
            // The zhi choices depend on the currently selected gan, and all of them go in line1,
            // leaving line2 empty.
            GanZhiUtils.getZhiListForGan(currentGan)
                .forEach { item->
                    val ev = createItemView(item, pickerView.getSelectedZhi(), listener)
                    line1.addView(ev, layoutParams)
                }
        }
    }

    companion object {

        private fun onGanZhiItemClick(selectResultCallback: (String)->Unit,view: View?) {
            // A null view or null text yields an empty string, which is still passed to the
            // callback.
            val selectedGanZhi = (view as TextView?)?.text?.toString() ?: ""
            selectResultCallback(selectedGanZhi)
        }
    }
}
