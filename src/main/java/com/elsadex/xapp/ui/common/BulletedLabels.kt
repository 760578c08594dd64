/*
 * Shows a stack of BulletedLabel rows whose marker is either nothing, a bullet, a running number
 * or a checkbox. The marker kind is applied only when numberOfLabels is assigned, which discards
 * and rebuilds every row, so type must be set first. The other methods act only on the rows
 * present when they are called, so they must run after numberOfLabels and again after any rebuild.
 */
package com.elsadex.xapp.ui.common

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.children
import androidx.core.view.get
import com.elsadex.xapp.R

class BulletedLabels : CustomLinearLayout
{
    enum class BulletedType(val rawValue: Int) {
        WithoutBulleted(0),
        Bullet(1),
        Number(2),
        Checkbox(3)
    }

    // Values other than the four raw values leave bulletedType unchanged, and the getter reads
    // bulletedType, so assigning 7 over the default reads back as 1.
    var type : Int = BulletedType.Bullet.rawValue
        set(value) {
            if (value == BulletedType.WithoutBulleted.rawValue) {
                bulletedType = BulletedType.WithoutBulleted
            }
            else if (value == BulletedType.Bullet.rawValue) {
                bulletedType = BulletedType.Bullet
            }
            else if (value == BulletedType.Number.rawValue) {
                bulletedType = BulletedType.Number
            }
            else if (value == BulletedType.Checkbox.rawValue) {
                bulletedType = BulletedType.Checkbox
            }
            field = value
        }
        get() {
            return bulletedType.rawValue
        }

    private lateinit var stackView: CustomLinearLayout

    private var bulletedType : BulletedType = BulletedType.Bullet

    // Backs the numberOfLabels getter and is the count that setMsgs checks its array against.
    private var iNumberOfLabel : Int = 0
    var numberOfLabels : Int  =0
        set(value) {
            stackView.removeAllViews()
            iNumberOfLabel = value
            field = value
            stackView.removeAllViews()
            // Builds rows 0 through value minus one, so zero or a negative value leaves the stack
            // empty.
            for (iIncr in 0..<numberOfLabels) {
                val labelRow = BulletedLabel(context)
                if (bulletedType == BulletedType.WithoutBulleted) {
                    labelRow.labelBullet.visibility = View.GONE
                    labelRow.checkBox.visibility = View.GONE
                }
                else if (bulletedType == BulletedType.Number) {
                    // Row index 0 shows "1." and index 2 shows "3.".
                    val text = (iIncr + 1).toString() + "."
                    labelRow.labelBullet.text = text
                    labelRow.labelBullet.visibility = View.VISIBLE
                    labelRow.checkBox.visibility = View.GONE
                }
                else if (bulletedType == BulletedType.Bullet) {
                    val text = "\u30fb"
                    labelRow.labelBullet.text = text
                    labelRow.labelBullet.visibility = View.VISIBLE
                    labelRow.checkBox.visibility = View.GONE
                }
                else if (bulletedType == BulletedType.Checkbox) {
                    labelRow.labelBullet.visibility = View.GONE
                    labelRow.checkBox.visibility = View.VISIBLE
                    labelRow.checkBox.isChecked = false
                    // The tag holds the row index, so a listener from setCheckBoxListener can tell
                    // which row changed.
                    labelRow.checkBox.tag = iIncr
                }
                stackView.addView(labelRow)
            }
        }
        get() {
            return iNumberOfLabel
        }


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)


    init
    {
        init()
    }


    fun init()
    {
        LayoutInflater.from(context).inflate(R.layout.bulletedlabels, this, true)

        stackView = findViewById(R.id.stackView)
    }


    fun setMsgs(msgs: Array<String>) {
        // An array whose size differs from the row count is ignored without notice; for three
        // rows, an array of two changes nothing.
        if (msgs.size != iNumberOfLabel) {
            return
        }
        for (iIncr in 0..<stackView.childCount) {
            val labelRow = stackView[iIncr] as BulletedLabel
            labelRow.labelMsg.text = msgs[iIncr]
        }
    }


    // space is in dp and is converted to pixels; with three rows, only rows 0 and 1 get the bottom
    // margin.
    fun setStackSpace(space: Int) {
        // The last row keeps its bottom margin unchanged
        for (iIncr in 0..<stackView.childCount - 1) {
            val labelRow = stackView[iIncr] as BulletedLabel
            val layoutParams = labelRow.layoutParams as MarginLayoutParams
            layoutParams.setMargins(0, 0, 0, space.convertDpToPixel(context))
            labelRow.layoutParams = layoutParams
        }
    }


    // color is a color resource id, and size is in dp converted to sp; each call restyles both the
    // bullet and the message of every current row.
    fun setFont(size: Float, style: Int = Typeface.DEFAULT.style, color: Int = R.color.common_text_black2) {
        for (labelRow in stackView.children) {
            (labelRow as BulletedLabel).labelBullet.textSize = size.convertDpToSp(context)
            labelRow.labelBullet.setTypeface(Typeface.DEFAULT, style)
            labelRow.labelMsg.textSize = size.convertDpToSp(context)
            labelRow.labelMsg.setTypeface(Typeface.DEFAULT, style)
            labelRow.labelBullet.setTextColor(resources.getColor(color, null))
            labelRow.labelMsg.setTextColor(resources.getColor(color, null))
        }
    }


    // list holds row indexes, so [0, 2] on four rows recolors rows 0 and 2 and leaves rows 1 and 3
    // as they were.
    fun setColor(list: Array<Int>, color: Int = R.color.common_text_red) {
        for ((iIncr, labelRow) in stackView.children.withIndex()) {
            if (!list.contains(iIncr)) continue
            (labelRow as BulletedLabel).labelBullet.setTextColor(resources.getColor(color, null))
            labelRow.labelMsg.setTextColor(resources.getColor(color, null))
        }
    }


    fun setCheckBoxListener(onCheck: (checkBox: View, isChecked: Boolean) -> Unit) {
        // Listeners attach only to the rows present now, so a later numberOfLabels rebuild drops
        // them.
        if (bulletedType != BulletedType.Checkbox) return
        for (labelRow in stackView.children) {
            (labelRow as BulletedLabel).checkBox.setOnCheckedChangeListener { view, isChecked -> onCheck(view, isChecked) }
            // Tapping the message flips the checkbox, which then fires onCheck through the change
            // listener above.
            labelRow.labelMsg.setSafeClickListener({ labelRow.checkBox.isChecked = labelRow.checkBox.isChecked.not() })
        }
    }

    // Entry i sets row i's checkbox, so the list must not be longer than the row count; null
    // leaves every state untouched, and each change fires any attached listener.
    fun renderCheckboxState(checkBoxDataList: List<Boolean>?) {
        if (checkBoxDataList != null) {
            checkBoxDataList.forEachIndexed { index, isSelected ->
                val labelRow = (stackView[index] as BulletedLabel)
                labelRow.checkBox.isChecked = isSelected
            }
        }
    }
}
