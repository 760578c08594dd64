/*
 * A modal view that inflates one layout holding two alternative panels: a black panel with one
 * button and a white panel with up to three buttons. The `type` property decides which panel
 * shows. Construction inflates the layout, binds the child views, reads the initial type from a
 * styled attribute and wires the click listeners to an optional delegate. Setting `type` hides
 * both panels, shows the chosen one, then hides the parts that variant leaves out. The text and
 * list setters pick a panel through isBlack(), so `type` must be set before them.
 */
package com.elsadex.xapp.ui.common

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elsadex.xapp.R
import com.elsadex.xapp.common.ModalTypeScroll
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.common.BulletedLabels.BulletedType

import java.util.NoSuchElementException

import timber.log.Timber

class CustomModalScrollList : CustomLinearLayout {
    // Layout
    private lateinit var viewBlackBtn: View
    private lateinit var labelBTitle: TextView
    private lateinit var labelBMessage: TextView
    private lateinit var scrollView: ScrollView
    private lateinit var viewBLabels: BulletedLabels
    private lateinit var buttonBlack: Button

    private lateinit var viewWhiteBtn: View
    private lateinit var labelWTitle: TextView
    private lateinit var labelWMessage: TextView
    private lateinit var labelWAppSettingMessage: TextView
    private lateinit var scrollWView: ScrollView
    private lateinit var scrollWMessage: TextView
    private lateinit var viewWLabels: BulletedLabels
    private lateinit var btnW1: Button
    private lateinit var btnW2: Button
    private lateinit var forceRunBtnBorder: View
    private lateinit var forceRunBtn: Button
    private lateinit var imgView: ImageView

    /**
     * Bullet count above which the black panel's scroll area is capped; the cap is also sized to
     * this many lines.
     */
    val MAX_LINE_NUM = 5

    /**
     * Spacing passed to viewWLabels.setStackSpace whenever a list is put on the white panel.
     */
    val WHITE_SCROLL_BUTTON_STACK_SPACE = 4

    /**
     * Top margin in dp for viewWLabels in the WhiteButton1 variant.
     */
    val WHITE_SCROLL_BUTTON1_LABELS_TOP_MARGIN_DP = 16
    /**
     * Top margin in dp used by the WhiteButton2, WhiteButton3 and WhiteButton4 variants; nothing
     * in this class reassigns it.
     */
    var WHITE_SCROLL_BUTTON2_LABELS_TOP_MARGIN_DP = 0
        private set

    /**
     * Width in dp that both setWhiteModalWidth and setBlackModalWidth apply on tablets.
     */
    val TABLET_WHITE_SCROLL_MODAL_WIDTH = 400

    /**
     * Kept equal to `type` by its setter; isBlack() reads this copy.
     */
    private var modalType = ModalTypeScroll.BlackButton1
    /**
     * The initializer stores BlackButton1 straight into the backing field without running this
     * setter. The first real run is the assignment in init, which must come after every view field
     * is bound, or the lateinit reads throw.
     */
    var type: ModalTypeScroll = ModalTypeScroll.BlackButton1
        set(value) {
            viewBlackBtn.visibility = View.GONE
            viewWhiteBtn.visibility = View.GONE
            field = value
            modalType = value

            // Both panels were hidden above, so a value not listed in these branches leaves the
            // modal blank.
            when (value) {
                ModalTypeScroll.BlackButton1 -> {
                    viewWhiteBtn.visibility = View.GONE
                    showBlackModalAll()
                    setBlackModalWidth()
                }
                // WhiteButton1 keeps the app-setting message, the image and the scroll message,
                // and drops labelWMessage and the force-run button. Its first button also opens
                // the OS settings when clicked.
                ModalTypeScroll.WhiteButton1 -> {
                    viewBlackBtn.visibility = View.GONE
                    showWhiteModalAll()
                    labelWMessage.visibility = View.GONE
                    forceRunBtnBorder.visibility = View.GONE
                    forceRunBtn.visibility = View.GONE
                    setWLabelsTopMargin(WHITE_SCROLL_BUTTON1_LABELS_TOP_MARGIN_DP)
                    btnW1.setTextColor(ContextCompat.getColorStateList(context, R.color.common_btntext_green))
                    setWhiteModalWidth()
                }
                // WhiteButton2 and WhiteButton3 differ only in the first button's colour: green
                // here, red in WhiteButton3.
                ModalTypeScroll.WhiteButton2 -> {
                    viewBlackBtn.visibility = View.GONE
                    showWhiteModalAll()
                    labelWAppSettingMessage.visibility = View.GONE
                    forceRunBtnBorder.visibility = View.GONE
                    forceRunBtn.visibility = View.GONE
                    setWLabelsTopMargin(WHITE_SCROLL_BUTTON2_LABELS_TOP_MARGIN_DP)
                    imgView.visibility = View.GONE
                    scrollWMessage.visibility = View.GONE
                    btnW1.setTextColor(ContextCompat.getColorStateList(context, R.color.common_btntext_green))
                    setWhiteModalWidth()
                }
                ModalTypeScroll.WhiteButton3 -> {
                    viewBlackBtn.visibility = View.GONE
                    showWhiteModalAll()
                    labelWAppSettingMessage.visibility = View.GONE
                    forceRunBtnBorder.visibility = View.GONE
                    forceRunBtn.visibility = View.GONE
                    setWLabelsTopMargin(WHITE_SCROLL_BUTTON2_LABELS_TOP_MARGIN_DP)
                    imgView.visibility = View.GONE
                    scrollWMessage.visibility = View.GONE
                    btnW1.setTextColor(ContextCompat.getColorStateList(context, R.color.common_btntext_red))
                    setWhiteModalWidth()
                }
                // WhiteButton4 keeps forceRunBtn and its border, and the only two cases below it
                // also hide them. It hides both message labels and the image but keeps
                // scrollWMessage.
                ModalTypeScroll.WhiteButton4 -> {
                    viewBlackBtn.visibility = View.GONE
                    showWhiteModalAll()
                    labelWMessage.visibility = View.GONE
                    labelWAppSettingMessage.visibility = View.GONE
                    setWLabelsTopMargin(WHITE_SCROLL_BUTTON2_LABELS_TOP_MARGIN_DP)
                    imgView.visibility = View.GONE
                    btnW1.setTextColor(ContextCompat.getColorStateList(context, R.color.common_btntext_green))
                    forceRunBtn.setTextColor(ContextCompat.getColorStateList(context, R.color.common_btntext_red))
                    setWhiteModalWidth()
                }
                else -> {}
            }
        }

    /**
     * Each constructor hands its attributes to init; this one has none, so init passes null and 0.
     */
    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun showBlackModalAll() {
        viewBlackBtn.visibility = View.VISIBLE
        labelBTitle.visibility = View.VISIBLE
        labelBMessage.visibility = View.VISIBLE
        scrollView.visibility = View.VISIBLE
        viewBLabels.visibility = View.VISIBLE
        buttonBlack.visibility = View.VISIBLE
    }

    private fun showWhiteModalAll() {
        viewWhiteBtn.visibility = View.VISIBLE
        labelWTitle.visibility = View.VISIBLE
        labelWMessage.visibility = View.VISIBLE
        labelWAppSettingMessage.visibility = View.VISIBLE
        imgView.visibility = View.VISIBLE
        scrollWView.visibility = View.VISIBLE
        scrollWMessage.visibility = View.VISIBLE
        viewWLabels.visibility = View.VISIBLE
        btnW1.visibility = View.VISIBLE
        btnW2.visibility = View.VISIBLE
        forceRunBtnBorder.visibility = View.VISIBLE
        forceRunBtn.visibility = View.VISIBLE
    }

    /**
     * Inflates with attachToRoot true so the findViewById calls below search this view's own
     * children. It then binds fields, applies the attribute type and sets the listeners, in that
     * order.
     */
    fun init(attrs: AttributeSet?, defStyle: Int) {
        LayoutInflater.from(context).inflate(R.layout.custom_modal_scroll_list, this, true)

        viewBlackBtn = findViewById(R.id.viewBlackBtn)
        labelBTitle = findViewById(R.id.labelBTitle)
        labelBMessage = findViewById(R.id.labelBMessage)
        scrollView = findViewById(R.id.scrollView)
        viewBLabels = findViewById(R.id.viewBLabels)
        buttonBlack = findViewById(R.id.buttonBlack)
        viewBLabels.setFont(16.0f)
        viewWhiteBtn = findViewById(R.id.viewWhiteBtn)
        labelWTitle = findViewById(R.id.labelWTitle)
        labelWMessage = findViewById(R.id.labelWMessage)
        labelWAppSettingMessage = findViewById(R.id.labelWAppSettingMessage)
        scrollWView = findViewById(R.id.scrollWView)
        scrollWMessage = findViewById(R.id.scrollWMessage)
        viewWLabels = findViewById(R.id.viewWLabels)
        btnW1 = findViewById(R.id.btnW1)
        btnW2 = findViewById(R.id.btnW2)
        forceRunBtnBorder = findViewById(R.id.forceRunBtnBorder)
        forceRunBtn = findViewById(R.id.forceRunBtn)
        imgView = findViewById(R.id.imgView)

        // If the attribute is absent, getInt returns the default 0, and that value goes to
        // fromInt.
        val a = context.obtainStyledAttributes(attrs, R.styleable.CustomModalScrollList, defStyle, 0)

        // The assignment runs the `type` setter, which lays out the chosen panel. An unknown
        // integer, signalled by NoSuchElementException, falls back to BlackButton1.
        type = try {
            ModalTypeScroll.fromInt(a.getInt(R.styleable.CustomModalScrollList_ModalTypeScroll, 0))
        } catch (ex: NoSuchElementException) {
            ModalTypeScroll.BlackButton1
        }

        // The TypedArray must not be read after recycle, so the type is taken from it first.
        a.recycle()

        buttonBlack.setSafeClickListener({
            this.delegate?.onBtnBlackScrollList(this.buttonBlack)
        })
        // In WhiteButton1 the OS settings open before the delegate is told; the other types only
        // notify the delegate.
        btnW1.setSafeClickListener({
            if (type == ModalTypeScroll.WhiteButton1) Utils.navigateToOSSettings()
            this.delegate?.onBtnWhiteDo(this.btnW1)
        })
        forceRunBtn.setSafeClickListener({
            this.delegate?.onForceBtnWhiteDo(this.forceRunBtn)
        })
        btnW2.setSafeClickListener({
            this.delegate?.onBtnWhiteCancel(this.btnW2)
        })
    }

    /**
     * Writes into whichever panel the current type shows, so a later change of type leaves this
     * text on the hidden panel.
     */
    fun setTitle(text: String) {
        if (isBlack()) labelBTitle.text = text
        else labelWTitle.text = text
    }

    /**
     * Converts dp to pixels and assigns the params back so the view is laid out again. The cast
     * needs the parent to give margin layout params.
     */
    private fun setWLabelsTopMargin(dp: Int) {
        val layoutParams = viewWLabels.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = dp.convertDpToPixel(this.context)
        viewWLabels.layoutParams = layoutParams
    }

    /**
     * On the white panel both message labels get the same text, because `type` alone decides which
     * one is visible: WhiteButton1 shows the app-setting label, WhiteButton2 and WhiteButton3 show
     * labelWMessage, and WhiteButton4 shows neither.
     */
    fun setMessage(text: String) {
        if (isBlack()) labelBMessage.text = text
        else {
            labelWMessage.text = text
            labelWAppSettingMessage.text = text
        }
    }

    /**
     * scrollWMessage is visible only in WhiteButton1 and WhiteButton4.
     */
    fun setScrollMessage(text: String) {
        scrollWMessage.text = text
    }

    /**
     * sView is used only by the black branch; the white branch sets spacing instead of capping
     * height.
     */
    fun setStringList(strType: BulletedType = BulletedType.WithoutBulleted, strs: Array<String>) {
        var sView = scrollWView
        if (isBlack()) {
            sView = scrollView
        }

        if (isBlack()) {
            viewBLabels.type = strType.rawValue
            viewBLabels.numberOfLabels = strs.size
            viewBLabels.setMsgs(strs)
            // The height is capped only past MAX_LINE_NUM strings. The per-line height comes from
            // font metrics for 16 dp text plus 5 px, and is truncated to Int before multiplying.
            // For example, a metric sum of 21.3 gives 26 px per line, so the cap is 130 px.
            if (strs.size > MAX_LINE_NUM) {
                val scrollParam = sView.layoutParams
                val textPaint = Paint()
                textPaint.textSize = 16.convertDpToPixel(context).toFloat()
                val textHeight = textPaint.fontMetrics
                // Limit the scroll area to MAX_LINE_NUM lines of text
                scrollParam.height = (textHeight.bottom - textHeight.top + textHeight.leading + 5).toInt() * MAX_LINE_NUM
                Timber.d("scrollView height=[${scrollParam.height}]")
                sView.layoutParams = scrollParam
            }
        } else {
            viewWLabels.type = strType.rawValue
            viewWLabels.numberOfLabels = strs.size
            viewWLabels.setMsgs(strs)
            viewWLabels.setStackSpace(WHITE_SCROLL_BUTTON_STACK_SPACE)
        }
    }

    /**
     * Reads the laid-out height of the scroll view's first child, so call it only after layout.
     * Before that, or with no child, the height comes out as 0. For example, content 300 with max
     * 200 gives 200, and content 120 gives 120.
     */
    fun setScrollViewHeight(maxScrollViewHeight: Int) {
        val scrollParam = scrollWView.layoutParams
        val contentViewHeight = scrollWView.getChildAt(0)?.height ?: 0
        scrollParam.height = if (contentViewHeight < maxScrollViewHeight) contentViewHeight else maxScrollViewHeight
        scrollWView.layoutParams = scrollParam
    }

    fun setButtonBlackText(text: String) {
        buttonBlack.text = text
    }

    /**
     * btnW1 is the run button; its colour and click behaviour depend on the white type.
     */
    fun setRunBtnText(text: String) {
        btnW1.text = text
    }

    fun setCancelBtnText(text: String) {
        btnW2.text = text
    }

    fun setForceRunBtnText(text: String) {
        forceRunBtn.text = text
    }

    fun setImageView(imageResId: Int) {
        imgView.setImageResource(imageResId)
    }

    // Black modal types are declared before WhiteButton1
    fun isBlack(): Boolean {
        return ModalTypeScroll.WhiteButton1 > modalType
    }

    /**
     * With no delegate, clicks do nothing beyond the WhiteButton1 settings navigation.
     */
    var delegate: CustomModalScrollListDelegate? = null

    /**
     * Applies only when the is_tablet resource is true; otherwise the width comes from the layout
     * file.
     */
    private fun setWhiteModalWidth() {
        if (context.resources.getBoolean(R.bool.is_tablet)) {
            val layoutParams = viewWhiteBtn.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.width = TABLET_WHITE_SCROLL_MODAL_WIDTH.convertDpToPixel(context)
            viewWhiteBtn.layoutParams = layoutParams
        }
    }

    /**
     * Uses the same tablet width constant as the white panel, so both panels match in width on
     * tablets.
     */
    private fun setBlackModalWidth() {
        if (context.resources.getBoolean(R.bool.is_tablet)) {
            val layoutParams = viewBlackBtn.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.width = TABLET_WHITE_SCROLL_MODAL_WIDTH.convertDpToPixel(context)
            viewBlackBtn.layoutParams = layoutParams
        }
    }
}
