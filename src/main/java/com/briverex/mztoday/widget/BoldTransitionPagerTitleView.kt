/*
 * Switches a centred tab title between two text colours, and between bold and normal type, as the
 * indicator selects and deselects its tab.
 */
package com.briverex.mztoday.widget

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * Tab title that turns bold and takes the selected colour when its tab is selected.
 */
class BoldTransitionPagerTitleView(context: Context) : AppCompatTextView(context), IPagerTitleView {

    /**
     * Both colours start at 0, which is fully transparent as an ARGB int, until setmNormalColor
     * and setmSelectedColor are called.
     */
    private var mNormalColor = 0
    private var mSelectedColor = 0

    init {
        gravity = Gravity.CENTER
    }

    fun setmNormalColor(color: Int) {
        mNormalColor = color
    }

    fun setmSelectedColor(color: Int) {
        mSelectedColor = color
    }

    override fun onSelected(index: Int, totalCount: Int) {
        setTextColor(mSelectedColor)
        typeface = Typeface.DEFAULT_BOLD
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        setTextColor(mNormalColor)
        typeface = Typeface.DEFAULT
    }
}
