/*
 * A single-line text entry widget that switches between an editable field and a read-only label
 * with a pencil button, counts characters against a maximum, and reports editing events to a
 * delegate. init inflates the layout and registers the view as the field's text, focus and
 * editor-action listener, so every edit flows through onTextChanged into the counter, preview,
 * label and delegate. Tapping the pencil shows the field and keyboard. Pressing done, losing focus
 * or tapping the bottom area goes through closeSoftKeyBoard, which moves focus to the parent and
 * brings back the label. The image button's tag records which icon is shown and decides what a tap
 * does.
 */
package com.elsadex.xapp.ui.common

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Icon
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.common.ErrorCode

import java.util.Locale

class UserInputView : CustomConstraintLayout, TextView.OnEditorActionListener, TextWatcher,
    View.OnFocusChangeListener {

    internal lateinit var baseView: CustomConstraintLayout

    private lateinit var textField: CustomEditText

    private lateinit var userInputBottomView: CustomConstraintLayout

    private lateinit var inputCount: TextView

    private lateinit var maxCount: TextView

    private lateinit var previewView: TextView

    private lateinit var imgBtn: ImageButton

    private lateinit var textView: TextView

    private lateinit var lineCenter: View

    /**
     * Set once in init; closeSoftKeyBoard dereferences it with !!, so it must not be called before
     * init has run.
     */
    private var inputMethodManager: InputMethodManager? = null

    /**
     * Stays 0 until setMaxLength is called, and with 0 any non-empty text counts as over the limit
     * and turns the counter red.
     */
    private var maxLength: Int = 0

    var delegate: UserInputViewDelegate? = null

    /**
     * Raised by the clear button just before it empties the field, so the resulting onTextChanged
     * passes true to notifySetText; it is lowered again after that change when the field has
     * focus.
     */
    private var isPushedClear: Boolean = false
    /**
     * True only while closeSoftKeyBoard moves focus to the parent, so the focus-loss callback this
     * triggers does not call closeSoftKeyBoard a second time.
     */
    private var isClosingKeyboard: Boolean = false
    var isCallByTimelineDetailEdit: Boolean = false
    /**
     * Limits the over-length analytics report to one per crossing of the limit: it is cleared when
     * the error is sent and set again once the text is back within maxLength.
     */
    var isSendLengthError: Boolean = true

    var inputText: String?
        get() = textField.text?.toString()
        set(value) {
            // setText fires onTextChanged, which also refreshes the counter, preview and label and
            // notifies the delegate.
            textField.setText(value)
            textView.text = value
        }

    var inputType: Int
        get() = textField.inputType
        set(value) {
            textField.inputType = value
        }

    var isShownPreview: Boolean
        get() = previewView.visibility == VISIBLE
        set(value) {
            previewView.visibility = if (value) VISIBLE else GONE
        }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int,
    ) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        inflate(context, R.layout.user_input_view, this)
        baseView = findViewById(R.id.baseView)
        textField = findViewById(R.id.textField)
        userInputBottomView = findViewById(R.id.userInputBottomView)
        inputCount = findViewById(R.id.inputCount)
        maxCount = findViewById(R.id.inputMaxCount)
        previewView = findViewById(R.id.previewView)
        imgBtn = findViewById(R.id.imgBtn)
        lineCenter = findViewById(R.id.lineCenter)

        textView = findViewById(R.id.textView)
        textView.apply {
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.END
            isClickable = true
            setTextIsSelectable(false)
            setOnClickListener {
                // The view argument is not used, so tapping the label acts exactly like tapping
                // the image button.
                onClickImgBtn(View(this@UserInputView.context))
            }
            visibility = GONE
        }

        inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Tag 0 means no icon, so button taps do nothing until a clear or pencil icon is set.
        imgBtn.setImageIcon(null)
        imgBtn.tag = 0
        lineCenter.visibility = GONE

        textField.addTextChangedListener(this)
        textField.onFocusChangeListener = this
        textField.setOnEditorActionListener(this)
        imgBtn.setSafeClickListener(::onClickImgBtn)
        userInputBottomView.setSafeClickListener(::onClickOtherThanBaseView)
    }

    /**
     * For example, 20 shows " / 20" next to the count; the counter colour is only rechecked on the
     * next text change.
     */
    fun setMaxLength(length: Int) {
        this.maxLength = length
        this.maxCount.text =
            String.format(Locale.US, " / %d", length)
    }

    /**
     * Resets the colour to the normal one first, then turns it red if the grapheme count is above
     * maxLength. With maxLength 10, typing an 11th grapheme turns it red and sends one analytics
     * error; more typing while still over sends nothing until the text drops to 10 or less.
     */
    private fun changeCounterColor() {
        inputCount.setTextColor(ContextCompat.getColor(context, R.color.common_text_black4))
        if (textField.text == null) return
        if (UiUtils.getGraphemeLength(textField.text.toString()) > maxLength) {
            if (isSendLengthError) {
                AnalyticsDataCollector.generalError(ErrorCode.ERROR_EXCEED_TEXT_INPUT_LENGTH)
                isSendLengthError = false
            }
            inputCount.setTextColor(ContextCompat.getColor(context, R.color.common_text_red))
        } else {
            isSendLengthError = true
        }
    }

    /**
     * The tag is stored along with the icon because onClickImgBtn reads the tag, not the drawable,
     * to choose between clearing and editing.
     */
    private fun changeButtonIcon() {
        if (textField.text == null) return
        if (textField.text!!.isNotEmpty()) {
            imgBtn.setImageIcon(
                Icon.createWithResource(
                    context,
                    R.drawable.icon_xmark_circle
                )
            )
            imgBtn.tag = R.drawable.icon_xmark_circle
            imgBtn.imageTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.common_icon_gray
                    )
                )
        } else {
            imgBtn.setImageIcon(null)
            imgBtn.tag = 0
        }
    }

    /**
     * Starts in label mode with the pencil, centred 17-unit text on both the field and the label,
     * the centre line shown and the preview visible.
     */
    fun setForPairingCamera() {
        this.setDisplayPencilIcon()
        this.textField.typeface = resources.getFont(R.font.oswald_medium)
        this.textField.setTextSize(17f.convertDpToSp(context))
        this.textField.gravity = Gravity.CENTER
        this.textView.typeface = resources.getFont(R.font.oswald_medium)
        this.textView.setTextSize(17f.convertDpToSp(context))
        this.textView.gravity = Gravity.CENTER
        this.lineCenter.visibility = VISIBLE
        this.isShownPreview = true
    }

    /**
     * Switches to read-only mode: the label replaces the field, and the pencil tag makes the next
     * button tap begin editing.
     */
    fun setDisplayPencilIcon() {
        imgBtn.setImageIcon(Icon.createWithResource(context, R.drawable.icon_pencil))
        imgBtn.tag = R.drawable.icon_pencil
        imgBtn.imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(context, R.color.common_icon_black))
        textView.apply { visibility = VISIBLE }
        textField.apply { visibility = GONE }
    }

    override fun afterTextChanged(s: Editable?) {}
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null sequence is treated as empty, giving a count of 0.
        val input = s ?: ""
        previewView.text = Utils.stringFormatCustom(
            MainApplication.instance.getString(R.string._10_13B_005),
            "FUJIFILM",
            input
        )

        inputCount.text = UiUtils.getGraphemeLength(input.toString()).toString()
        textView.text = input.toString()
        changeCounterColor()

        this.delegate?.notifySetText(textField, isPushedClear)

        // Changes made without focus, such as through the inputText setter, keep label mode; while
        // editing, the button shows clear for non-empty text and nothing for empty text.
        if (!textField.hasFocus()) {
            setDisplayPencilIcon()
        } else {
            changeButtonIcon()
            this.isPushedClear = false
        }
    }

    // Close keyboard key was tapped.
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

        // A key event is consumed only on ENTER release, and the press itself returns false. With
        // no event, the done action closes the keyboard but still returns false.
        if (v != null) {
            if (event != null) {
                // When the user taps the close key
                if ((event.keyCode == KeyEvent.KEYCODE_ENTER) &&
                    (event.action == KeyEvent.ACTION_UP)
                ) {
                    closeSoftKeyBoard(KeyboardCloseReason.KeyboardAction)
                    return true
                }
            } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                closeSoftKeyBoard(KeyboardCloseReason.KeyboardAction)
            }
        }

        return false
    }

    private fun closeSoftKeyBoard(reason: KeyboardCloseReason) {
        inputMethodManager!!.hideSoftInputFromWindow(
            textField.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )

        // The parent must be a View, and it is made focusable so requestFocus can take focus from
        // the field. That focus loss runs onFocusChange, which switches to the label and calls
        // afterEditTextChanged.
        val parent = this.parent as View
        parent.isFocusable = true
        parent.isFocusableInTouchMode = true
        isClosingKeyboard = true
        // The finally block lowers the flag even if requestFocus throws, so later focus losses can
        // still close the keyboard.
        try {
            parent.requestFocus()
        } finally {
            isClosingKeyboard = false
        }

        // Only closes caused by a focus change are reported to the delegate; the done key closes
        // silently.
        if (reason == KeyboardCloseReason.FocusChanged) {
            this.delegate?.notifyCloseKeyboardForFocusChanged()
        }
    }

    /**
     * With the clear tag it empties the text and updates the counter and icon; with the pencil tag
     * it starts editing; with tag 0 it does nothing.
     */
    internal fun onClickImgBtn(v: View) {
        if (imgBtn.tag == R.drawable.icon_xmark_circle) {
            isPushedClear = true
            textField.setText("")
            changeCounterColor()
            changeButtonIcon()
            this.delegate?.onTouchTextClearButton()
        } else if (imgBtn.tag == R.drawable.icon_pencil) {
            textField.apply {
                visibility = VISIBLE
                textView.visibility = GONE
                requestFocus()
                // Places the caret after the existing text.
                setSelection(text!!.length)
            }
            inputMethodManager?.showSoftInput(textField, 0)
            this.delegate?.onTouchBeginEditButton()
        }
    }

    /**
     * Does nothing when the field is not being edited.
     */
    internal fun onClickOtherThanBaseView(v: View) {
        if (textField.hasFocus()) {
            closeSoftKeyBoard(KeyboardCloseReason.FocusChanged)
        }
    }

    /**
     * Gaining focus shows the clear icon if there is text. Losing focus always ends in label mode,
     * whether closeSoftKeyBoard caused it or is called here.
     */
    override fun onFocusChange(v: View?, isFocus: Boolean) {
        if (isFocus) {
            changeButtonIcon()
            this.delegate?.beforeEditTextChanged(textField)
        } else {
            // Unless the focus loss comes from closeSoftKeyBoard itself, this calls
            // closeSoftKeyBoard, which requests focus for the parent again. That runs
            // while the focus change is already being handled.
            if (!isClosingKeyboard) {
                closeSoftKeyBoard(KeyboardCloseReason.FocusChanged)
            }
            setDisplayPencilIcon()
            this.delegate?.afterEditTextChanged(textField)
        }

        // Sent after the edit callbacks, for both gaining and losing focus.
        this.delegate?.notifyFocusChanged(isFocus)
    }

    fun setInputTypeAlphabet(isCaps: Boolean = false, isFilter: Boolean = false) {
        textField.imeOptions = EditorInfo.IME_FLAG_FORCE_ASCII
        // inputType is set from scratch on each call, so adding the caps flag below cannot stack
        // across repeated calls.
        textField.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        if (isCaps) {
            textField.apply { inputType += InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS }
        }
        if (isFilter)
            // This replaces any filters already on the field; when isFilter is false, the existing
            // filters stay as they are.
            textField.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
    }

    /**
     * Tells closeSoftKeyBoard whether to notify the delegate about a focus-driven close.
     */
    enum class KeyboardCloseReason {
        FocusChanged,
        KeyboardAction,
    }
}
