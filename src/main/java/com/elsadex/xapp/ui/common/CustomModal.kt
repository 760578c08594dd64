/*
 * Builds a modal panel from one inflated layout that holds three alternative containers: a
 * black-button panel, a white-button panel and a progress panel. Assigning type hides all three
 * containers, then reveals at most one of them and hides the parts that variant lacks; during init
 * the ModalType styled attribute picks the first type. Several content setters route their text by
 * isBlack, so type should be set before the content is filled in. Button taps and checkbox changes
 * go out through delegate, and rotation and the tablet width are applied to the containers
 * directly.
 */
package com.elsadex.xapp.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.ui.common.BulletedLabels.BulletedType

class CustomModal : CustomLinearLayout {

    /**
     * Receives every button tap and every checkbox change reported by onCheck; while it is null,
     * taps and checks only change the view state.
     */
    var delegate: CustomModalDelegate? = null
    /**
     * Notified only by buttonBlack, after delegate; it is private and is not assigned anywhere in
     * this class.
     */
    private var xappUpdateDelegate: CustomModalXAppUpdateDelegate? = null
    /**
     * Read as dp by setBlackModalWidth and setWhiteModalWidth, and applied only when
     * R.bool.is_tablet is true.
     */
    val  TABLET_MODAL_WIDTH = 400

    /**
     * The property initializer writes the backing field without running this setter, so the views
     * are first configured when init assigns the styled type. The setter reads lateinit views, so
     * it can run only after init has found them.
     */
    var type: ModalType = ModalType.BlackButton1
        set(value) {
            // Starting from all three containers GONE means the previous type's panel never stays
            // visible; the else branch leaves all three hidden.
            viewBlackBtn.visibility = GONE
            viewWhiteBtn.visibility = GONE
            viewProgress.visibility = GONE
            field = value
            // Keeps the private copy that isBlack compares, so the content setters follow the same
            // variant.
            modalType = value
            when (value) {
                ModalType.BlackButton1 -> {
                    this.viewWhiteBtn.visibility = GONE
                    // Each black case first makes every black part visible through
                    // showBlackModalAll and then hides the parts it omits. For example,
                    // BlackButton2 keeps labelBSubTitle and hides labelBSubTitle2, while
                    // BlackButton6 does the reverse.
                    showBlackModalAll()
                    this.labelBSubTitle.visibility = GONE
                    this.viewBLabels.visibility = GONE
                    this.buttonWhite.visibility = GONE
                    this.labelBSubTitle2.visibility = GONE
                    this.viewBLabels2.visibility = GONE
                    this.labelBGrayBoxText.visibility = GONE
                    this.viewBImage.visibility = GONE
                    setBlackModalWidth()
                }
                ModalType.BlackButton2 -> {
                    this.viewWhiteBtn.visibility = GONE
                    showBlackModalAll()
                    this.viewBLabels.visibility = GONE
                    this.buttonWhite.visibility = GONE
                    this.labelBSubTitle2.visibility = GONE
                    this.viewBLabels2.visibility = GONE
                    this.labelBGrayBoxText.visibility = GONE
                    this.viewBImage.visibility = GONE
                    setBlackModalWidth()
                }
                ModalType.BlackButton3 -> {
                    this.viewWhiteBtn.visibility = GONE
                    showBlackModalAll()
                    this.labelBSubTitle.visibility = GONE
                    this.buttonWhite.visibility = GONE
                    this.labelBSubTitle2.visibility = GONE
                    this.viewBLabels2.visibility = GONE
                    this.labelBGrayBoxText.visibility = GONE
                    this.viewBImage.visibility = GONE
                    setBlackModalWidth()
                }
                ModalType.BlackButton4 -> {
                    this.viewWhiteBtn.visibility = GONE
                    showBlackModalAll()
                    this.buttonWhite.visibility = GONE
                    this.labelBSubTitle2.visibility = GONE
                    this.viewBLabels2.visibility = GONE
                    this.labelBGrayBoxText.visibility = GONE
                    this.viewBImage.visibility = GONE
                    setBlackModalWidth()
                }
                ModalType.BlackButton5 -> {
                    this.viewWhiteBtn.visibility = GONE
                    showBlackModalAll()
                    this.labelBSubTitle.visibility = GONE
                    // buttonWhite is left visible in this case, as in BlackButton4, and only its
                    // text colour changes.
                    this.buttonWhite.setTextColor(ContextCompat.getColorStateList(context,
                        R.color.common_btntext_green
                    ))
                    this.labelBSubTitle2.visibility = GONE
                    this.viewBLabels2.visibility = GONE
                    this.labelBGrayBoxText.visibility = GONE
                    this.viewBImage.visibility = GONE
                    setBlackModalWidth()
                }
                ModalType.BlackButton6 -> {
                    this.viewWhiteBtn.visibility = GONE
                    showBlackModalAll()
                    this.labelBSubTitle.visibility = GONE
                    this.viewBLabels.visibility = GONE
                    this.buttonWhite.visibility = GONE
                    this.labelBGrayBoxText.visibility = GONE
                    this.viewBImage.visibility = GONE
                    setBlackModalWidth()
                }
                ModalType.BlackButton7 -> {
                    this.viewWhiteBtn.visibility = GONE
                    showBlackModalAll()
                    this.labelBSubTitle.visibility = GONE
                    this.viewBLabels.visibility = GONE
                    this.buttonWhite.visibility = GONE
                    this.viewBLabels2.visibility = GONE
                    this.viewBImage.visibility = GONE
                    setBlackModalWidth()
                }
                ModalType.BlackButton8 -> {
                    this.viewWhiteBtn.visibility = GONE
                    showBlackModalAll()
                    this.labelBGrayBoxText.visibility = GONE
                    this.labelBSubTitle.visibility = GONE
                    this.viewBLabels.visibility = GONE
                    this.viewBLabels2.visibility = GONE
                    this.buttonWhite.visibility = GONE
                    setBlackModalWidth()
                }
                ModalType.WhiteButton1 -> {
                    this.viewBlackBtn.visibility = GONE
                    showWhiteModalAll()
                    this.labelWSubTitle.visibility = GONE
                    this.viewWLabels.visibility = GONE
                    // Every white case sets btnW1's text colour, so a colour chosen by an earlier
                    // type never carries over.
                    this.checkBoxLinearLayout.visibility = GONE
                    this.btnW1.setTextColor(ContextCompat.getColorStateList(context,
                        R.color.common_btntext_green
                    ))
                    setWhiteModalWidth()
                }
                ModalType.WhiteButton2 -> {
                    this.viewBlackBtn.visibility = GONE
                    showWhiteModalAll()
                    this.labelWSubTitle.visibility = GONE
                    this.viewWLabels.visibility = GONE
                    this.checkBoxLinearLayout.visibility = GONE
                    this.btnW1.setTextColor(
                        ContextCompat.getColorStateList(
                            context,
                            R.color.common_text_red
                        )
                    )
                    setWhiteModalWidth()
                }
                ModalType.WhiteButton3 -> {
                    this.viewBlackBtn.visibility = GONE
                    showWhiteModalAll()
                    this.checkBoxLinearLayout.visibility = GONE
                    this.viewWLabels.visibility = GONE
                    this.btnW1.setTextColor(ContextCompat.getColorStateList(context,
                        R.color.common_btntext_green
                    ))
                    setWhiteModalWidth()
                }
                ModalType.WhiteButton4 -> {
                    this.viewBlackBtn.visibility = GONE
                    showWhiteModalAll()
                    this.checkBoxLinearLayout.visibility = GONE
                    this.viewWLabels.visibility = GONE
                    this.btnW1.setTextColor(ContextCompat.getColorStateList(context,
                        R.color.common_text_red
                    ))
                    setWhiteModalWidth()
                }
                ModalType.WhiteButton5 -> {
                    showWhiteModalAll()
                    this.viewBlackBtn.visibility = GONE
                    this.btnW1.setTextColor(ContextCompat.getColorStateList(context,
                        R.color.selector_button_red_text
                    ))
                    // Replaces any earlier listener each time this case runs. A checked box
                    // enables btnW1 and an unchecked one disables it, and every change is
                    // forwarded through onCheck.
                    this.viewCheckBox.setOnCheckedChangeListener{ _, isChecked ->
                        this.btnW1.isEnabled = isChecked
                        onCheck(viewCheckBox, isChecked)
                    }

                    // Tapping the label flips the box, which fires the listener above just as a
                    // direct tap would.
                    this.labelCheckBox.setSafeClickListener({
                        this.viewCheckBox.isChecked = !this.viewCheckBox.isChecked
                    })

                    val wasChecked = this.viewCheckBox.isChecked
                    this.viewCheckBox.isChecked = false
                    // showWhiteModalAll enabled btnW1, so it must be disabled again here until the
                    // box is checked.
                    this.btnW1.isEnabled = false
                    if (!wasChecked) onCheck(viewCheckBox, viewCheckBox.isChecked)
                    setWhiteModalWidth()
                }
                ModalType.WhiteButton6 -> {
                    this.viewBlackBtn.visibility = GONE
                    showWhiteModalAll()
                    this.viewWLabels.visibility = GONE
                    // viewCheckboxes replaces the single checkbox row; fill it through
                    // setCheckBoxTitleList.
                    this.viewCheckboxes.visibility = VISIBLE
                    this.checkBoxLinearLayout.visibility = GONE
                    this.btnW1.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_button_red_text))
                    setWhiteModalWidth()
                }
                ModalType.WhiteButton7 -> {
                    this.viewBlackBtn.visibility = GONE
                    showWhiteModalAll()
                    this.checkBoxLinearLayout.visibility = GONE
                    this.btnW1.setTextColor(ContextCompat.getColorStateList(context, R.color.common_btntext_green))
                    setWhiteModalWidth()
                }
                // Only the progress container is shown, and no tablet width is applied to it.
                ModalType.Progress -> {
                    this.viewProgress.visibility = VISIBLE
                }
                else -> {
                }
            }
        }

    private lateinit var viewBlackBtn: View
    private lateinit var labelBTitle: TextView
    private lateinit var labelBGrayBoxText: TextView
    private lateinit var labelBSubTitle: TextView
    private lateinit var labelBSubTitle2: TextView
    private lateinit var viewBLabels: BulletedLabels
    private lateinit var viewBLabels2: BulletedLabels
    private lateinit var viewBImage: ImageView
    private lateinit var buttonBlack: Button
    private lateinit var buttonWhite: Button

    private lateinit var viewWhiteBtn: View
    private lateinit var labelWTitle: TextView
    private lateinit var labelWSubTitle: TextView
    private lateinit var viewWLabels: BulletedLabels
    private lateinit var checkBoxLinearLayout: CustomLinearLayout
    private lateinit var viewCheckBox: CheckBox
    private lateinit var labelCheckBox: TextView
    private lateinit var btnW1: Button
    private lateinit  var btnW2: Button
    private lateinit var viewProgress: View
    private lateinit var labelProgressTitle: TextView
    private lateinit var labelProgressSub1: TextView
    private lateinit var labelProgressSub2: ProgressBar
    private lateinit var labelProgressText: TextView
    private lateinit var btnProgress: Button

    /**
     * Visible only in white variants, because showBlackModalAll hides it and showWhiteModalAll
     * shows it.
     */
    private lateinit var viewCheckboxes: BulletedLabels


    /**
     * Mirrors type's backing field, because isBlack compares this value.
     */
    private var modalType: ModalType = ModalType.BlackButton1

    /**
     * With no attribute set, obtainStyledAttributes in init yields the default 0 for ModalType.
     */
    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    /**
     * defStyle is passed on to obtainStyledAttributes as the default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun showBlackModalAll() {
        this.viewBlackBtn.visibility = VISIBLE
        this.labelBTitle.visibility = VISIBLE
        this.labelBSubTitle.visibility = VISIBLE
        this.viewBLabels.visibility = VISIBLE
        this.buttonWhite.visibility = VISIBLE
        this.labelBSubTitle2.visibility = VISIBLE
        this.viewBLabels2.visibility = VISIBLE
        this.labelBGrayBoxText.visibility = VISIBLE
        // The checkbox list belongs only to the white variants, so every black type hides it.
        this.viewCheckboxes.visibility = GONE
        this.viewBImage.visibility = VISIBLE
    }

    private fun showWhiteModalAll() {
        this.viewWhiteBtn.visibility = VISIBLE
        this.labelWTitle.visibility = VISIBLE
        this.labelWSubTitle.visibility = VISIBLE
        this.viewWLabels.visibility = VISIBLE
        this.btnW1.visibility = VISIBLE
        this.btnW2.visibility = VISIBLE
        this.checkBoxLinearLayout.visibility = VISIBLE
        this.viewCheckboxes.visibility = VISIBLE
        // Re-enables btnW1 in case an earlier WhiteButton5 state left it disabled; WhiteButton5
        // disables it again afterwards.
        this.btnW1.isEnabled = true
    }

    fun init(attrs: AttributeSet?, defStyle: Int) {
        // Attaching to this view lets the findViewById calls below resolve the inflated children.
        LayoutInflater.from(context).inflate(R.layout.custom_modal, this, true)
        this.viewBlackBtn = findViewById(R.id.viewBlackBtn)
        this.labelBTitle = findViewById(R.id.labelBTitle)
        this.labelBGrayBoxText = findViewById(R.id.labelBGrayBoxText)
        this.labelBSubTitle = findViewById(R.id.labelBSubTitle)
        this.labelBSubTitle2 = findViewById(R.id.labelBSubTitle2)
        this.viewBLabels = findViewById(R.id.viewBLabels)
        this.viewBLabels2 = findViewById(R.id.viewBLabels2)
        this.viewBImage = findViewById(R.id.viewBImage)
        this.buttonBlack = findViewById(R.id.buttonBlack)
        this.buttonWhite = findViewById(R.id.buttonWhite)
        this.viewWhiteBtn = findViewById(R.id.viewWhiteBtn)
        this.labelWTitle = findViewById(R.id.labelWTitle)
        this.labelWSubTitle = findViewById(R.id.labelWSubTitle)
        this.viewWLabels = findViewById(R.id.viewWLabels)
        this.checkBoxLinearLayout = findViewById(R.id.checkBoxLinearLayout)
        this.viewCheckBox = findViewById(R.id.viewCheckBox)
        this.labelCheckBox = findViewById(R.id.labelCheckBox)
        this.btnW1 = findViewById(R.id.btnW1)
        this.btnW2 = findViewById(R.id.btnW2)
        this.viewProgress = findViewById(R.id.viewProgress)
        this.labelProgressTitle = findViewById(R.id.labelProgressTitle)
        this.labelProgressSub1 = findViewById(R.id.labelProgressSub1)
        this.labelProgressSub2 = findViewById(R.id.labelProgressSub2)
        this.labelProgressText = findViewById(R.id.labelProgressText)
        this.btnProgress = findViewById(R.id.btnProgress)
        this.viewCheckboxes = findViewById(R.id.viewCheckboxes)

        // Load attributes
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.CustomModal, defStyle, 0
        )

        // An attribute value that ModalType.fromInt rejects with NoSuchElementException falls back
        // to BlackButton1.
        val mType: ModalType = try {
            ModalType.fromInt(
                typedArray.getInt(R.styleable.CustomModal_ModalType, 0)
            )
        } catch (nexee: NoSuchElementException) {
            ModalType.BlackButton1
        }

        // Runs the setter now that every lateinit view is assigned.
        this.type = mType

        // Returns the TypedArray after the single value it was needed for has been read.
        typedArray.recycle()

        // The black button notifies delegate first and then xappUpdateDelegate, and skips
        // whichever of them is null.
        this.buttonBlack.setSafeClickListener({
            delegate?.onBtnBlack(this.buttonBlack)
            xappUpdateDelegate?.onBtnBlackXAppUpdate(this.buttonBlack)
        }, null)

        this.buttonWhite.setSafeClickListener({
            delegate?.onBtnWhite(this.buttonWhite)
        }, null)

        this.btnW1.setSafeClickListener({
            delegate?.onBtnWhiteDo(this.btnW1)
        }, null)

        this.btnW2.setSafeClickListener({
            delegate?.onBtnWhiteCancel(this.btnW2)
        }, null)

        this.btnProgress.setSafeClickListener({
            delegate?.onBtnProgress(this.btnProgress)
        }, null)
    }

    /**
     * Picks the black or the white title by the current type, so calling it before setting type
     * writes to a label that stays hidden. The progress title is not touched.
     */
    fun setTitle(text: String) {
        if (isBlack()) {
            this.labelBTitle.text = text
        } else {
            this.labelWTitle.text = text
        }
    }

    fun setAppId(text: String) {
        this.labelBGrayBoxText.text = text
    }

    /**
     * On black types both subtitles get the same text, and the type decides which one is shown.
     * BlackButton1 and BlackButton3 show neither.
     */
    fun setSubTitle(text: String) {
        if (isBlack()) {
            this.labelBSubTitle.text = text
            this.labelBSubTitle2.text = text
        } else {
            this.labelWSubTitle.text = text
        }
    }

    /**
     * Ignored for white types; only BlackButton8 leaves viewBImage visible.
     */
    fun setImage(@DrawableRes imageId: Int) {
        if (!isBlack()) {
            return
        }
        this.viewBImage.setImageResource(imageId)
    }

    fun setMsg(
        msgType: BulletedType = BulletedType.Bullet,
        msgs: Array<String>
    ) {
        // Black types fill both bullet lists with the same strings, and type decides which list is
        // visible. White types fill only viewWLabels.
        if (isBlack()) {
            this.viewBLabels.type = msgType.rawValue
            this.viewBLabels.numberOfLabels = msgs.size
            this.viewBLabels.setMsgs(msgs)

            this.viewBLabels2.type = msgType.rawValue
            this.viewBLabels2.numberOfLabels = msgs.size
            this.viewBLabels2.setMsgs(msgs)
        } else {
            this.viewWLabels.type = msgType.rawValue
            this.viewWLabels.numberOfLabels = msgs.size
            this.viewWLabels.setMsgs(msgs)
        }
    }

    fun setRunBtnText(text: String) {
        this.btnW1.text = text
    }

    fun setCancelBtnText(text: String) {
        this.btnW2.text = text
    }

    fun setButtonBlackText(text: String) {
        this.buttonBlack.text = text
    }

    fun setButtonWhiteText(text: String) {
        this.buttonWhite.text = text
    }

    fun setCheckBoxTitle(text: String) {
        this.labelCheckBox.text = text
    }

    /**
     * Relies on ModalType's ordering: a value counts as black exactly when it is ordered before
     * WhiteButton1.
     */
    fun isBlack() = modalType < ModalType.WhiteButton1

    /**
     * btnProgress is disabled for the duration of the delegate callback and always ends up enabled
     * afterwards, even if it was disabled before the call. If the callback throws, btnProgress
     * stays disabled.
     */
    private fun onCheck(sender: Any, isCheck: Boolean) {
        this.btnProgress.isEnabled = false
        delegate?.onCheck(sender, isCheck)
        this.btnProgress.isEnabled = true
    }

    /**
     * All three containers are rotated, so whichever one becomes visible later already has the
     * angle.
     */
    fun setOrientation(angle: Float) {
        this.viewBlackBtn.rotation = angle
        this.viewWhiteBtn.rotation = angle
        this.viewProgress.rotation = angle
    }

    fun setAnimateOrientation(angle: Float) {
        // Animates over 500 ms to the absolute angle given, not by an amount added to the current
        // rotation.
        this.viewBlackBtn.animate().rotation(angle).setDuration(500).start()
        this.viewWhiteBtn.animate().rotation(angle).setDuration(500).start()
        this.viewProgress.animate().rotation(angle).setDuration(500).start()
    }

    /*
        tabletのときはcustomModalの幅を決め打ちにする
     */
    private fun setWhiteModalWidth(){
        // Casting to MarginLayoutParams requires the container's parent to supply margin layout
        // params, and assigning the params back asks for a new layout.
        if(context.resources.getBoolean(R.bool.is_tablet)){
            val layoutParams = viewWhiteBtn.layoutParams as MarginLayoutParams
            layoutParams.width = TABLET_MODAL_WIDTH.convertDpToPixel(context)
            viewWhiteBtn.layoutParams = layoutParams
        }
    }

    /*
        tabletのときはcustomModalの幅を決め打ちにする
     */
    private fun setBlackModalWidth(){
        if(context.resources.getBoolean(R.bool.is_tablet)){
            val layoutParams = viewBlackBtn.layoutParams as MarginLayoutParams
            layoutParams.width = TABLET_MODAL_WIDTH.convertDpToPixel(context)
            viewBlackBtn.layoutParams = layoutParams
        }
    }
    /**
     * Can be called for any type, although the list is shown only in white variants. Every
     * checkbox toggle passes through onCheck, so the delegate receives the sender and its new
     * state.
     */
    fun setCheckBoxTitleList(titleList: Array<String>, checkBoxDataList: List<Boolean>?){
        this.viewCheckboxes.type = BulletedType.Checkbox.rawValue
        this.viewCheckboxes.numberOfLabels = titleList.size
        this.viewCheckboxes.setMsgs(titleList)
        this.viewCheckboxes.setCheckBoxListener { sender, isCheck ->
            onCheck(sender, isCheck)
        }
        this.viewCheckboxes.renderCheckboxState(checkBoxDataList)
    }
    /**
     * The margins are given in dp and converted to pixels one by one before being applied.
     */
    fun setCheckBoxesMargin(left:Int,top:Int,right:Int,bottom:Int){
        val layoutParams = viewCheckboxes.layoutParams as MarginLayoutParams
        val context = context
        layoutParams.setMargins(
            left.convertDpToPixel(context),
            top.convertDpToPixel(context),
            right.convertDpToPixel(context),
            bottom.convertDpToPixel(context)
        )
        viewCheckboxes.layoutParams = layoutParams
    }
    /**
     * The value is passed as given, without the dp conversion that setCheckBoxesMargin applies.
     */
    fun setCheckBoxSpace(space: Int){
        this.viewCheckboxes.setStackSpace(space)
    }
}
