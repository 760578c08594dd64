/*
 * A two-style title bar that inflates one layout holding a dark bar and a white bar and shows
 * exactly one of them, chosen by a TitleType from the XML attribute or from code. Assigning type
 * hides both containers, then shows one and sets which of its buttons are visible. After each
 * layout pass that follows a type change, onLayout measures the visible edge buttons and widens
 * one of the current bar's spacer views so the room taken at the left and right edges evens out.
 * Button taps go to an optional delegate and are dropped while it is null; the enable-state
 * setters apply their changes later on the main dispatcher.
 */
package com.elsadex.xapp.ui.common

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.util.AttributeSet
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.elsadex.xapp.R
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScreenTitleView : CustomLinearLayout {
    // MARK: - Property
    // view
    lateinit var viewBlackWideUse: CustomConstraintLayout
    /**
     * All views below are bound in init right after inflation; the bwu views are toggled along
     * with viewBlackWideUse and the w views along with viewWhite.
     */
    lateinit var bwuTitle: TextView
    lateinit var bwuBack: ImageButton
    lateinit var bwuClose: ImageButton
    lateinit var bwuInfo: ImageButton
    lateinit var bwuPencil: ImageButton
    lateinit var bwuComplete: Button
    lateinit var bwuSwitchImport: ImageButton
    lateinit var bwuSwitchLiveview: ImageButton
    /**
     * Spacer views whose widths are set only by setSpaceWidth, never by the type setter.
     */
    lateinit var bwuLeftSpace: View
    lateinit var bwuRightSpace: View
    lateinit var viewWhite: CustomConstraintLayout
    lateinit var wTitle: TextView
    lateinit var wBack: ImageButton
    lateinit var wComplete: Button
    lateinit var wClose: ImageButton
    lateinit var wCancel: Button
    lateinit var wRightSpace: View
    lateinit var wLeftSpace: View

    // for タイトルタイプ
    enum class TitleType(val value: Int) {
        /**
         * The value is the integer read from the XML attribute, and it does not match the number
         * in the name: attribute 4 selects BlackWideUse5, 11 selects BlackWideUse9 and 13 selects
         * BlackWideUse10.
         */
        BlackNothing(0),
        BlackWideUse1(1),
        BlackWideUse2(2),
        BlackWideUse3(3),
        BlackWideUse5(4),
        BlackWideUse6(5),
        White1(6),
        White2(7),
        White3(8),
        White4(9),
        White5(10),
        BlackWideUse9(11),
        White6(12),
        BlackWideUse10(13);
        companion object {
            /**
             * first throws NoSuchElementException when no entry has the value, for example 14;
             * init catches this and falls back to BlackNothing.
             */
            fun fromInt(value: Int) = values().first { it.value == value }
        }
    }
    /**
     * Null at start, so the first onLayout always computes spacer widths.
     */
    private var previousTitleType: TitleType? = null

    /**
     * Backing field for type; assigning it directly changes no visibility, so code that needs the
     * bar redrawn should assign type instead.
     */
    var titleType: TitleType = TitleType.BlackNothing
    var type: TitleType
        get() = titleType
        set(value) {
            // Both containers are hidden first and every branch below shows exactly one of them,
            // since the when covers all fourteen entries.
            titleType = value
            viewBlackWideUse.visibility = View.GONE
            viewWhite.visibility = View.GONE
            when (value) {
                // nothing
                TitleType.BlackNothing,
                TitleType.BlackWideUse10 -> {
                    // BlackNothing shows the dark container with every child hidden;
                    // BlackWideUse10 differs only by the close button shown below.
                    viewBlackWideUse.visibility = View.VISIBLE
                    bwuTitle.visibility = View.GONE
                    bwuBack.visibility = View.GONE
                    bwuInfo.visibility = View.GONE
                    bwuPencil.visibility = View.GONE
                    bwuComplete.visibility = View.GONE
                    bwuSwitchLiveview.visibility = View.GONE
                    bwuSwitchImport.visibility = View.GONE
                    bwuClose.visibility = View.GONE

                    if (value == TitleType.BlackWideUse10) {
                        bwuClose.visibility = View.VISIBLE
                    }
                }
                // << タイトル
                TitleType.BlackWideUse1 -> {
                    viewBlackWideUse.visibility = View.VISIBLE
                    bwuTitle.visibility = View.VISIBLE
                    bwuBack.visibility = View.VISIBLE
                    bwuInfo.visibility = View.GONE
                    bwuPencil.visibility = View.GONE
                    bwuComplete.visibility = View.GONE
                    bwuSwitchLiveview.visibility = View.GONE
                    bwuSwitchImport.visibility = View.GONE
                    bwuClose.visibility = View.GONE
                }
                // タイトル
                TitleType.BlackWideUse2 -> {
                    viewBlackWideUse.visibility = View.VISIBLE
                    bwuTitle.visibility = View.VISIBLE
                    bwuComplete.visibility = View.GONE
                    bwuBack.visibility = View.GONE
                    bwuClose.visibility = View.GONE
                    bwuInfo.visibility = View.GONE
                    bwuPencil.visibility = View.GONE
                    bwuSwitchImport.visibility = View.GONE
                    bwuSwitchLiveview.visibility = View.GONE
                }
                // << i
                TitleType.BlackWideUse3 -> {
                    viewBlackWideUse.visibility = View.VISIBLE
                    bwuTitle.visibility = View.GONE
                    bwuComplete.visibility = View.GONE
                    bwuBack.visibility = View.VISIBLE
                    bwuClose.visibility = View.GONE
                    bwuInfo.visibility = View.VISIBLE
                    bwuPencil.visibility = View.GONE
                    bwuSwitchImport.visibility = View.GONE
                    bwuSwitchLiveview.visibility = View.GONE
                }
                // << タイトル 完了
                TitleType.BlackWideUse5 -> {
                    viewBlackWideUse.visibility = View.VISIBLE
                    bwuTitle.visibility = View.VISIBLE
                    bwuComplete.visibility = View.VISIBLE
                    bwuBack.visibility = View.VISIBLE
                    bwuClose.visibility = View.GONE
                    bwuInfo.visibility = View.GONE
                    bwuPencil.visibility = View.GONE
                    bwuSwitchImport.visibility = View.GONE
                    bwuSwitchLiveview.visibility = View.GONE
                }
                // << 取り込みボタン切替
                TitleType.BlackWideUse6 -> {
                    viewBlackWideUse.visibility = View.VISIBLE
                    bwuTitle.visibility = View.GONE
                    bwuComplete.visibility = View.GONE
                    bwuBack.visibility = View.VISIBLE
                    bwuClose.visibility = View.GONE
                    bwuInfo.visibility = View.GONE
                    bwuPencil.visibility = View.GONE
                    bwuSwitchImport.visibility = View.VISIBLE
                    bwuSwitchLiveview.visibility = View.GONE
                }
                // <<
                TitleType.BlackWideUse9 -> {
                    viewBlackWideUse.visibility = View.VISIBLE
                    bwuTitle.visibility = View.GONE
                    bwuComplete.visibility = View.GONE
                    bwuBack.visibility = View.VISIBLE
                    bwuClose.visibility = View.GONE
                    bwuInfo.visibility = View.GONE
                    bwuPencil.visibility = View.GONE
                    bwuSwitchImport.visibility = View.GONE
                    bwuSwitchLiveview.visibility = View.GONE
                }
                // 閉じるボタン
                TitleType.White1 -> {
                    viewWhite.visibility = View.VISIBLE
                    wTitle.visibility = View.GONE
                    wComplete.visibility = View.GONE
                    wBack.visibility = View.GONE
                    wClose.visibility = View.VISIBLE
                    wCancel.visibility = View.GONE
                }
                // タイトル 閉じるボタン
                TitleType.White2 -> {
                    viewWhite.visibility = View.VISIBLE
                    wTitle.visibility = View.VISIBLE
                    wComplete.visibility = View.GONE
                    wBack.visibility = View.GONE
                    wClose.visibility = View.VISIBLE
                    wCancel.visibility = View.GONE
                }
                // タイトル<Cancel
                TitleType.White3 -> {
                    viewWhite.visibility = View.VISIBLE
                    wTitle.visibility = View.VISIBLE
                    wComplete.visibility = View.GONE
                    wBack.visibility = View.GONE
                    wClose.visibility = View.GONE
                    wCancel.visibility = View.VISIBLE
                }
                // << タイトル
                TitleType.White4 -> {
                    viewWhite.visibility = View.VISIBLE
                    wTitle.visibility = View.VISIBLE
                    wComplete.visibility = View.GONE
                    wBack.visibility = View.VISIBLE
                    wClose.visibility = View.GONE
                    wCancel.visibility = View.GONE
                }
                TitleType.White5 -> {
                    viewWhite.visibility = View.VISIBLE
                    wTitle.visibility = View.VISIBLE
                    wComplete.visibility = View.VISIBLE
                    // Only this branch touches isEnabled, so switching to White5 undoes an earlier
                    // setCompleteButtonEnableState(false); White6 keeps whatever state was set
                    // before.
                    wComplete.isEnabled = true
                    wBack.visibility = View.GONE
                    wClose.visibility = View.GONE
                    wCancel.visibility = View.GONE
                }
                // White6 is the only white style with buttons on both sides: cancel on the left
                // and complete on the right.
                TitleType.White6 -> {
                    viewWhite.visibility = View.VISIBLE
                    wTitle.visibility = View.VISIBLE
                    wComplete.visibility = View.VISIBLE
                    wBack.visibility = View.GONE
                    wClose.visibility = View.GONE
                    wCancel.visibility = View.VISIBLE
                }
            }
        }

    // delegate
    var delegate: ScreenTitleViewDelegate? = null

    // MARK: - Lifecycle
    constructor(context: Context) : super(context) {
        // Every constructor runs init, so the lateinit views are bound before any caller can use
        // them.
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }

    /**
     * Positions exist only after layout, so spacing is measured here rather than in the type
     * setter.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Assigning spacer layoutParams requests another layout; comparing with previousTitleType
        // stops that from repeating once the widths for this type are set.
        if (previousTitleType != this.type) {
            setSpaceWidth()
            previousTitleType = this.type;
        }
    }

    /**
     * Inflation must come before findViewById, and the type assignment must come after all views
     * are bound because its setter writes to them.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        inflate(context, R.layout.screen_title_view, this)
        viewBlackWideUse = findViewById(R.id.viewBlackWideUse)
        bwuTitle = findViewById(R.id.bwuTitle)
        bwuComplete = findViewById(R.id.bwuComplete)
        bwuBack = findViewById(R.id.bwuBack)
        bwuClose = findViewById(R.id.bwuClose)
        bwuInfo = findViewById(R.id.bwuInfo)
        bwuPencil = findViewById(R.id.bwuPencil)
        bwuSwitchImport = findViewById(R.id.bwuSwitchImport)
        bwuSwitchLiveview = findViewById(R.id.bwuSwitchLiveview)
        bwuLeftSpace = findViewById(R.id.leftSpaceBlack)
        bwuRightSpace = findViewById(R.id.rightSpaceBlack)

        viewWhite = findViewById(R.id.viewWhite)
        wTitle = findViewById(R.id.wTitle)
        wComplete = findViewById(R.id.wComplete)
        wBack = findViewById(R.id.wBack)
        wClose = findViewById(R.id.wClose)
        wCancel = findViewById(R.id.wCancel)
        wLeftSpace = findViewById(R.id.leftSpace)
        wRightSpace = findViewById(R.id.rightSpace)

        // Load attributes
        context.obtainStyledAttributes(attrs, R.styleable.ScreenTitleView, defStyle, 0).also {
            // A missing attribute reads as 0 and gives BlackNothing; a value with no matching
            // entry is caught and also gives BlackNothing.
            type = try {
                TitleType.fromInt(it.getInt(R.styleable.ScreenTitleView_Type, 0))
            } catch (e: java.util.NoSuchElementException) {
                TitleType.BlackNothing
            }
            // The TypedArray has to be recycled after its values are read.
            it.recycle()
        }

        // button action
        bwuBack.setSafeClickListener({ onBtnBack(it)})
        bwuClose.setSafeClickListener({ onBtnClose(it)})
        bwuInfo.setSafeClickListener({ onBtnInfo(it)})
        bwuPencil.setSafeClickListener({ onBtnPencil(it)})
        bwuComplete.setSafeClickListener({ onBtnComplete(it)})
        // Both switch buttons go to one handler; the sender view tells them apart.
        bwuSwitchImport.setSafeClickListener({ onBtnSwitchFunction(it) })
        bwuSwitchLiveview.setSafeClickListener({ onBtnSwitchFunction(it) })

        wClose.setSafeClickListener({ onBtnClose(it)})
        wCancel.setSafeClickListener({ onBtnCancel(it)})
        wBack.setSafeClickListener({ onBtnBack(it)})
        wComplete.setSafeClickListener({ onBtnComplete(it) })
    }

    // MARK: - Public Method
    fun setTitle(text: String) {
        // Only a title that is visible now gets the text, so set type before setTitle; for
        // example, after White2 then setTitle("A"), switching to BlackWideUse1 shows bwuTitle with
        // its earlier text.
        if (bwuTitle.visibility == View.VISIBLE) {
            bwuTitle.text = text
        }
        if (wTitle.visibility == View.VISIBLE) {
            wTitle.text = text
        }
    }

    /**
     * Unlike setTitle, this writes both buttons whatever the current type.
     */
    fun setCompleteButtonTitle(text: String) {
        bwuComplete.text = text
        wComplete.text = text
    }

    fun setBackButtonEnableState(enable: Boolean) {
        // A new scope is made on each call and the writes run later on Dispatchers.Main, so the
        // method returns before the button changes; it can be called from a background thread.
        val mainScope = CoroutineScope(Dispatchers.Main)
        mainScope.launch {
            bwuBack.isEnabled = enable
            wBack.isEnabled = enable
        }
        return
    }

    fun setCompleteButtonEnableState(enable: Boolean) {
        // Same deferred pattern as setBackButtonEnableState; a later assignment of type White5
        // sets wComplete enabled again.
        val mainScope = CoroutineScope(Dispatchers.Main)
        mainScope.launch {
            bwuComplete.isEnabled = enable
            wComplete.isEnabled = enable
        }
        return
    }

    // MARK: - Private Method
    private fun setSpaceWidth() {
        // true selects the white bar's spacers and false selects the dark bar's.
        var display: Boolean = true
        var leftView: Int = 0
        var rightView: Int = 0
        // getLocationInWindow writes x into index 0 and y into index 1; the array is reused for
        // each button measured.
        val location = IntArray(2)
        when (type) {
            // leftView is the window x of the back button's right edge; these types measure
            // nothing on the right, so rightView stays 0 and the right spacer gets the width.
            TitleType.BlackWideUse1,
            TitleType.BlackWideUse9 -> {
                display = false
                bwuBack.getLocationInWindow(location)
                leftView = location[0] + bwuBack.width
            }
            // No edge buttons are shown, so both values stay 0 and both spacer widths become 0.
            TitleType.BlackWideUse2 -> {
                display = false
            }
            TitleType.BlackWideUse3 -> {
                display = false
                bwuBack.getLocationInWindow(location)
                leftView = location[0] + bwuBack.width
                bwuInfo.getLocationInWindow(location)
                // rightView is the distance from the right-side button's left edge to this view's
                // width.
                rightView = width - location[0]
            }
            TitleType.BlackWideUse5 -> {
                display = false
                bwuBack.getLocationInWindow(location)
                leftView = location[0] + bwuBack.width
                bwuComplete.getLocationInWindow(location)
                rightView = width - location[0]
            }
            TitleType.BlackWideUse6 -> {
                display = false
                bwuBack.getLocationInWindow(location)
                leftView = location[0] + bwuBack.width
                bwuSwitchImport.getLocationInWindow(location)
                rightView = width - location[0]
            }
            // Only the left edge is measured, so the space is negative and the whole leftView
            // width goes to the right spacer.
            TitleType.White1 -> {
                display = true
                wClose.getLocationInWindow(location)
                leftView = location[0] + wClose.width
            }
            TitleType.White2 -> {
                display = true
                wClose.getLocationInWindow(location)
                leftView = location[0] + wClose.width
            }
            TitleType.White3 -> {
                display = true
                wCancel.getLocationInWindow(location)
                leftView = location[0] + wCancel.width
            }
            TitleType.White4 -> {
                display = true
                wBack.getLocationInWindow(location)
                leftView = location[0] + wBack.width
            }
            // Only the right edge is measured, so leftView stays 0 and the left spacer gets the
            // whole rightView width.
            TitleType.White5 -> {
                display = true
                wComplete.getLocationInWindow(location)
                rightView = width - location[0]
            }
            TitleType.White6 -> {
                display = true
                wCancel.getLocationInWindow(location)
                leftView = location[0] + wCancel.width
                wComplete.getLocationInWindow(location)
                rightView = width - location[0]
            }
            else -> {
                // BlackNothing and BlackWideUse10 leave the spacer widths as they were.
                return
            }
        }
        // Example: back ends at 120 and complete starts 200 before the right edge, so space is 200
        // - 120 = 80; the left spacer gets 80 and the right gets 0. With 50 on the right, space is
        // -70 and the right spacer gets 70.
        val space: Int = rightView - leftView
        var left: ViewGroup.LayoutParams = wLeftSpace.layoutParams
        var right: ViewGroup.LayoutParams = wRightSpace.layoutParams
        // Start from the white spacers and switch to the dark ones for dark types, so only the
        // visible bar's spacers change.
        if (!display) {
            left = bwuLeftSpace.layoutParams
            right = bwuRightSpace.layoutParams
        }

        // Exactly one spacer ends with a non-zero width; a space of 0 sets both to 0.
        if (space > 0) {
            left.width = space
            right.width = 0
        } else {
            left.width = 0
            right.width = abs(space)
        }

        // Assigning the params back is what makes the new widths take effect and requests the
        // layout pass that onLayout then skips.
        if (!display) {
            bwuLeftSpace.layoutParams = left
            bwuRightSpace.layoutParams = right
        } else {
            wLeftSpace.layoutParams = left
            wRightSpace.layoutParams = right
        }
        return
    }

    // MARK: - IBAction
    // TitleBlackWideUse
    private fun onBtnBack(senderType: View) {
        // Every handler follows this pattern: with no delegate the tap is ignored, and otherwise
        // the tapped view is passed on as the sender.
        if (delegate == null) {
            return
        }
        delegate?.onBtnBack(senderType)
    }

    private fun onBtnInfo(senderType: View) {
        if (delegate == null) {
            return
        }
        delegate?.onBtnInfo(senderType)
    }

    private fun onBtnPencil(senderType: View) {
        if (delegate == null) {
            return
        }
        delegate?.onBtnPencil(senderType)
    }

    private fun onBtnSwitchFunction(senderType: View) {
        if (delegate == null) {
            return
        }
        delegate?.onBtnSwitchFunction(senderType)
    }

    /**
     * Reached from both bwuComplete and wComplete.
     */
    private fun onBtnComplete(senderType: View) {
        if (delegate == null) {
            return
        }
        delegate?.onBtnComplete(senderType)
    }

    // TitleWhite
    private fun onBtnClose(senderType: View) {
        if (delegate == null) {
            return
        }
        delegate?.onBtnClose(senderType)
    }

    /**
     * Only wCancel is wired here, so cancel exists only on the white styles.
     */
    private fun onBtnCancel(senderType: View) {
        if (delegate == null) {
            return
        }
        delegate?.onBtnCancel(senderType)
    }
}
