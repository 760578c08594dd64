/*
 * Backs a screen that edits one IPTC metadata profile for one camera. Each of the sixteen text
 * fields keeps a displayed string in Compose state, an XML-escaped copy and an over-limit flag,
 * and all three are refreshed together by that field's setter. Saving writes the escaped copies to
 * a new XMP file through IPTCRepository. Sending them to the camera compresses them and queues a
 * BLE restore request, whose result comes back later through notifyAllEvent. Confirmation and
 * error dialogs share one set of modal fields, and the modal's button callbacks land back in this
 * class. Most user actions also update lastShowScreenID, which tags every analytics event with the
 * screen state the user was in.
 */
package com.elsadex.xapp.ui.iptc

import android.widget.Button
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.RestoreRequestInfo
import com.elsadex.xapp.common.RestoreRequestType
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.TransferResult
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.bleconnect.BLEQueue
import com.elsadex.xapp.model.bleconnect.QueueRequestId
import com.elsadex.xapp.model.bleconnect.RequestData
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.iptc.EditTextInfo
import com.elsadex.xapp.model.iptc.EditTextMaxCount
import com.elsadex.xapp.model.iptc.EditTextUnit
import com.elsadex.xapp.model.iptc.IPTCProfileInfo
import com.elsadex.xapp.model.iptc.IPTCResult
import com.elsadex.xapp.model.iptc.IPTCSystemErrorType
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.iptc.IPTCRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.setToastMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Built through Factory from an IPTCProfileEditArg. As CustomModalDelegate it receives the button
 * taps of the modals it opens. As BTCameraEventManagement it receives BLE connection changes and
 * custom events.
 */
class IPTCProfileEditViewModel(iptcProfileEditArg: IPTCProfileEditArg):
    ViewModel(), CustomModalDelegate , BTCameraEventManagement{
    /**
     * Tag passed to every LogUtil.log call, together with the method name.
     */
    private val className: String = javaClass.name
    private val cameraID: String = iptcProfileEditArg.cameraID
    /**
     * Reassigned by saveIPTC after each successful write, so the next save deletes the file that
     * was just written instead of the one the screen opened with.
     */
    private var fileName: String = iptcProfileEditArg.fileName
    /**
     * Field values are read once by initialize. After that only profileName is used: saveIPTC
     * reads it as the old name and overwrites it after a successful insert.
     */
    private val profileInfo: IPTCProfileInfo = iptcProfileEditArg.profileInfo

    /**
     * Compose state behind isBLEConnected, so the screen recomposes when the connection changes.
     * The other private *State fields below back their public properties the same way.
     */
    private val isBLEConnectedState = mutableStateOf(false)
    var isBLEConnected: Boolean
        get() = isBLEConnectedState.value
        set(value) {
            isBLEConnectedState.value = value
        }

    /**
     * While true, checkInputItemsAllEmpty and checkInputItemsError skip their display analytics.
     * This also covers the setter calls made by initialize. Nothing in this class clears it, so
     * display events start only once the screen sets it to false.
     */
    var isShowFirstTime= true

    private val profileNameState = mutableStateOf("")
    var profileName: String
        get() = profileNameState.value
        set(value) { profileNameState.value = value }
    /**
     * XML-escaped form of profileName, rebuilt on every setProfileNameText call. The *Escape
     * fields of all sixteen items are what createEscapedIPTCProfileInfo packs for the file and for
     * the camera.
     */
    var profileNameEscape: String = ""
    /**
     * Private, so the screen sees these per-field limit flags only through isMaxCharLimitExceeded.
     */
    private val isProfileNameMaxCharLimitExceededState = mutableStateOf(false)
    private var isProfileNameMaxCharLimitExceeded: Boolean
        get() = isProfileNameMaxCharLimitExceededState.value
        set(value) { isProfileNameMaxCharLimitExceededState.value = value }
    /**
     * True only for a name that is non-empty but all whitespace. It is not part of
     * isMaxCharLimitExceeded.
     */
    private val isProfileNameInputErrorState = mutableStateOf(false)
    var isProfileNameInputError: Boolean
        get() = isProfileNameInputErrorState.value
        set(value) { isProfileNameInputErrorState.value = value }
    private val profileCommentState = mutableStateOf("")
    var profileComment: String
        get() = profileCommentState.value
        set(value) { profileCommentState.value = value }
    var profileCommentEscape: String = ""
    private val isProfileCommentMaxCharLimitExceededState = mutableStateOf(false)
    private var isProfileCommentMaxCharLimitExceeded: Boolean
        get() = isProfileCommentMaxCharLimitExceededState.value
        set(value) { isProfileCommentMaxCharLimitExceededState.value = value }

    private val captionState = mutableStateOf("")
    var caption: String
    get() = captionState.value
    set(value) { captionState.value = value }
    var captionEscape: String = ""
    private val isCaptionMaxCharLimitExceededState = mutableStateOf(false)
    private var isCaptionMaxCharLimitExceeded: Boolean
        get() = isCaptionMaxCharLimitExceededState.value
        set(value) { isCaptionMaxCharLimitExceededState.value = value }

    private val eventState = mutableStateOf("")
    var event: String
        get() = eventState.value
        set(value) { eventState.value = value }
    var eventEscape: String = ""
    private val isEventMaxCharLimitExceededState = mutableStateOf(false)
    private var isEventMaxCharLimitExceeded: Boolean
        get() = isEventMaxCharLimitExceededState.value
        set(value) { isEventMaxCharLimitExceededState.value = value }

    private val headlineState = mutableStateOf("")
    var headline: String
        get() = headlineState.value
        set(value) { headlineState.value = value }
    var headlineEscape: String = ""
    private val isHeadlineMaxCharLimitExceededState = mutableStateOf(false)
    private var isHeadlineMaxCharLimitExceeded: Boolean
        get() = isHeadlineMaxCharLimitExceededState.value
        set(value) { isHeadlineMaxCharLimitExceededState.value = value }

    private val objectNameState = mutableStateOf("")
    var objectName: String
        get() = objectNameState.value
        set(value) { objectNameState.value = value }
    var objectNameEscape: String = ""
    private val isObjectNameMaxCharLimitExceededState = mutableStateOf(false)
    private var isObjectNameMaxCharLimitExceeded: Boolean
        get() = isObjectNameMaxCharLimitExceededState.value
        set(value) { isObjectNameMaxCharLimitExceededState.value = value }

    private val cityState = mutableStateOf("")
    var city: String
        get() = cityState.value
        set(value) { cityState.value = value }
    var cityEscape: String = ""
    private val isCityMaxCharLimitExceededState = mutableStateOf(false)
    private var isCityMaxCharLimitExceeded: Boolean
        get() = isCityMaxCharLimitExceededState.value
        set(value) { isCityMaxCharLimitExceededState.value = value }

    private val stateState = mutableStateOf("")
    var state: String
        get() = stateState.value
        set(value) { stateState.value = value }
    var stateEscape: String = ""
    private val isStateMaxCharLimitExceededState = mutableStateOf(false)
    private var isStateMaxCharLimitExceeded: Boolean
        get() = isStateMaxCharLimitExceededState.value
        set(value) { isStateMaxCharLimitExceededState.value = value }

    private val countryState = mutableStateOf("")
    var country: String
        get() = countryState.value
        set(value) { countryState.value = value }
    var countryEscape: String = ""
    private val isCountryMaxCharLimitExceededState = mutableStateOf(false)
    private var isCountryMaxCharLimitExceeded: Boolean
        get() = isCountryMaxCharLimitExceededState.value
        set(value) { isCountryMaxCharLimitExceededState.value = value }

    private val categoryState = mutableStateOf("")
    var category: String
        get() = categoryState.value
        set(value) { categoryState.value = value }
    var categoryEscape: String = ""
    private val isCategoryMaxCharLimitExceededState = mutableStateOf(false)
    private var isCategoryMaxCharLimitExceeded: Boolean
        get() = isCategoryMaxCharLimitExceededState.value
        set(value) { isCategoryMaxCharLimitExceededState.value = value }
    /**
     * True when the category holds any character outside A–Z. Like the name input error, it is not
     * part of isMaxCharLimitExceeded.
     */
    private val isCategoryInputErrorState = mutableStateOf(false)
    var isCategoryInputError: Boolean
        get() = isCategoryInputErrorState.value
        set(value) { isCategoryInputErrorState.value = value }

    private val subCategoryState = mutableStateOf("")
    var subCategory: String
        get() = subCategoryState.value
        set(value) { subCategoryState.value = value }
    var subCategoryEscape: String = ""
    private val isSubCategoryMaxCharLimitExceededState = mutableStateOf(false)
    private var isSubCategoryMaxCharLimitExceeded: Boolean
        get() = isSubCategoryMaxCharLimitExceededState.value
        set(value) { isSubCategoryMaxCharLimitExceededState.value = value }

    private val bylineState = mutableStateOf("")
    var byline: String
        get() = bylineState.value
        set(value) { bylineState.value = value }
    var bylineEscape: String = ""
    private val isBylineMaxCharLimitExceededState = mutableStateOf(false)
    private var isBylineMaxCharLimitExceeded: Boolean
        get() = isBylineMaxCharLimitExceededState.value
        set(value) { isBylineMaxCharLimitExceededState.value = value }

    private val bylineTitleState = mutableStateOf("")
    var bylineTitle: String
        get() = bylineTitleState.value
        set(value) { bylineTitleState.value = value }
    var bylineTitleEscape: String = ""
    private val isBylineTitleMaxCharLimitExceededState = mutableStateOf(false)
    private var isBylineTitleMaxCharLimitExceeded: Boolean
        get() = isBylineTitleMaxCharLimitExceededState.value
        set(value) { isBylineTitleMaxCharLimitExceededState.value = value }

    private val writerState = mutableStateOf("")
    var writer: String
        get() = writerState.value
        set(value) { writerState.value = value }
    var writerEscape: String = ""
    private val isWriterMaxCharLimitExceededState = mutableStateOf(false)
    private var isWriterMaxCharLimitExceeded: Boolean
        get() = isWriterMaxCharLimitExceededState.value
        set(value) { isWriterMaxCharLimitExceededState.value = value }

    private val creditState = mutableStateOf("")
    var credit: String
        get() = creditState.value
        set(value) { creditState.value = value }
    var creditEscape: String = ""
    private val isCreditMaxCharLimitExceededState = mutableStateOf(false)
    private var isCreditMaxCharLimitExceeded: Boolean
        get() = isCreditMaxCharLimitExceededState.value
        set(value) { isCreditMaxCharLimitExceededState.value = value }

    private val sourceState = mutableStateOf("")
    var source: String
        get() = sourceState.value
        set(value) { sourceState.value = value }
    var sourceEscape: String = ""
    private val isSourceMaxCharLimitExceededState = mutableStateOf(false)
    private var isSourceMaxCharLimitExceeded: Boolean
        get() = isSourceMaxCharLimitExceededState.value
        set(value) { isSourceMaxCharLimitExceededState.value = value }

    /**
     * Recomputed by checkInputItemsAllEmpty after every setter call, and forced to true by
     * resetInputItems.
     */
    private val isInputItemsAllEmptyState = mutableStateOf(false)
    var isInputItemsAllEmpty: Boolean
        get() = isInputItemsAllEmptyState.value
        set(value) { isInputItemsAllEmptyState.value = value }

    var systemNavigationViewHeight: MutableState<Int> = mutableStateOf(0)

    /**
     * Set to true to ask the screen to close. Four paths do it: back without edits, confirming
     * discard, OK on an error modal not raised by a camera transfer, and a received SystemError.
     */
    private val isFinishActivityState = mutableStateOf(false)
    var isFinishActivity: Boolean
        get() = isFinishActivityState.value
        set(value) { isFinishActivityState.value = value }

    /**
     * Progress indicator for a restore request. setIPTC turns it on after the request is queued,
     * and notifyAllEvent turns it off on either RestoreResult or SystemError.
     */
    private val isIndicatorState = mutableStateOf(false)
    var isIndicator: Boolean
        get() = isIndicatorState.value
        set(value) { isIndicatorState.value = value }

    /**
     * Set after a confirmed erase so the screen can scroll back to the first field. Nothing here
     * resets it.
     */
    private val isTopScrollState = mutableStateOf(false)
    var isTopScroll: Boolean
        get() = isTopScrollState.value
        set(value) { isTopScrollState.value = value }

    /// エラーモーダル表示フラグ
    var isShowErrorModal: Boolean = false

    /// 共通モーダルダイアログ
    var modalType: ModalType = ModalType.BlackButton1
    var modalBulletedType: BulletedLabels.BulletedType = BulletedLabels.BulletedType.Bullet

    var modalDelegate: CustomModalDelegate? = null
    var isShowCustomModal: MutableStateFlow<Boolean> = MutableStateFlow(false)
    var modalTitle: String = ""
    var modalSubTitle: String = ""
    var modalMessages = arrayOf<String>()
    var modalButtonTitle = ""
    var modalCancelButtonTitle = ""

    /**
     * Marks an error modal raised by a failed camera transfer. onBtnBlack then only closes the
     * dialog instead of the whole screen, and resets the flag.
     */
    var bShowSetErrorDialog: Boolean = false

    /**
     * Screen ID that the next analytics event is tagged with. The display checks also compare
     * against it so that a repeat of the same state is not logged on every keystroke.
     */
    var lastShowScreenID = ScreenKind.IPTCEdit

    /**
     * Only resetInputItems sets this to true in this class. A successful save or restore clears
     * it, and onBtnBack asks before leaving only while it is true.
     */
    var isEdited = false

    /// システムエラーかどうか
    var isSystemError: Boolean = false
    var systemError: SystemError? = null

    /**
     * Delegates to registerCustomEvent from BTCameraEventManagement. notifyAllEvent handles the
     * events delivered after that.
     */
    fun addCustomEvent() {
        registerCustomEvent()
    }

    init {
        // Snapshot of the connection at creation time. Later changes arrive through
        // bleConnectedStatusNotic.
        this.isBLEConnected = BTEntryCameraRepository.isBLEConnect(this.cameraID)
        this.initialize()
    }

    /**
     * Feeds every stored value through its setter with isInitialize true, so each field is
     * XMP-decoded and then re-escaped and limit-checked exactly as typed input would be.
     */
    private fun initialize() {
        this.setProfileNameText(this.profileInfo.profileName, true)
        this.setProfileCommentText(this.profileInfo.profileComment, true)
        this.setCaptionText(this.profileInfo.caption, true)
        this.setEventText(this.profileInfo.event, true)
        this.setHeadlineText(this.profileInfo.headline, true)
        this.setObjectNameText(this.profileInfo.objectName, true)
        this.setCityEditText(this.profileInfo.city, true)
        this.setStateText(this.profileInfo.state, true)
        this.setCountryText(this.profileInfo.country, true)
        this.setCategoryText(this.profileInfo.category, true)
        this.setSubCategoryText(this.profileInfo.subCategory, true)
        this.setBylineText(this.profileInfo.byline, true)
        this.setBylineTitleText(this.profileInfo.bylineTitle, true)
        this.setWriterText(this.profileInfo.writer, true)
        this.setCreditText(this.profileInfo.credit, true)
        this.setSourceText(this.profileInfo.source, true)
    }

    /**
     * OR of the sixteen byte-limit flags. loggingTappedEvent uses it to pick IPTCEditInputError.
     * The profile name and category input errors are not included.
     */
    fun isMaxCharLimitExceeded(): Boolean {
        return (this.isProfileNameMaxCharLimitExceeded
                || this.isProfileCommentMaxCharLimitExceeded
                || this.isCaptionMaxCharLimitExceeded
                || this.isEventMaxCharLimitExceeded
                || this.isHeadlineMaxCharLimitExceeded
                || this.isObjectNameMaxCharLimitExceeded
                || this.isCityMaxCharLimitExceeded
                || this.isStateMaxCharLimitExceeded
                || this.isCountryMaxCharLimitExceeded
                || this.isCategoryMaxCharLimitExceeded
                || this.isSubCategoryMaxCharLimitExceeded
                || this.isBylineMaxCharLimitExceeded
                || this.isBylineTitleMaxCharLimitExceeded
                || this.isWriterMaxCharLimitExceeded
                || this.isCreditMaxCharLimitExceeded
                || this.isSourceMaxCharLimitExceeded)
    }

    /**
     * Sets the profile name and recomputes its error flags. Line breaks are removed before
     * anything else, so a pasted multi-line name becomes one line. When isInitialize is true the
     * stored value is XMP-decoded first, so the field shows readable text. The limit is then
     * checked against the re-escaped form in UTF-8 bytes, not in characters. For example, "A&B"
     * escapes to "A&amp;B", which is 7 bytes and counts against MAX_COUNT_18.
     */
    fun setProfileNameText(text: String, isInitialize:Boolean) {
        val exitStringCurrent = text.replace("[\n\r]".toRegex(), "")
        this.profileName = exitStringCurrent
        if (isInitialize) {
            this.profileName = Utils.decodeXMPEscapeStr(exitStringCurrent)
        }
        this.profileNameEscape = this.escape(this.profileName)
        this.isProfileNameMaxCharLimitExceeded = this.getTextNumberOfBytes(this.profileNameEscape) > EditTextMaxCount.MAX_COUNT_18.value
        // Uses the undecoded text with line breaks already removed. For example "   " gives true,
        // while "" and " A " give false.
        this.isProfileNameInputError = exitStringCurrent.isNotEmpty() && exitStringCurrent.isBlank()
        // These two checks only log analytics. They do not block or change the value just stored.
        this.checkInputItemsError(isInputItemsError = this.isProfileNameMaxCharLimitExceeded)
        this.checkInputItemsAllEmpty()
    }

    /**
     * Unlike the profile name and category, the comment keeps line breaks. A newline counts as one
     * byte against the 256-byte limit.
     */
    fun setProfileCommentText(text: String, isInitialize:Boolean) {
        this.profileComment = text
        if (isInitialize) {
            this.profileComment = Utils.decodeXMPEscapeStr(this.profileComment)
        }
        this.profileCommentEscape = this.escape(this.profileComment)
        this.isProfileCommentMaxCharLimitExceeded = this.getTextNumberOfBytes(this.profileCommentEscape) > EditTextMaxCount.MAX_COUNT_256.value
        this.checkInputItemsError(isInputItemsError = this.isProfileCommentMaxCharLimitExceeded)
        this.checkInputItemsAllEmpty()
    }

    fun setCaptionText(text: String, isInitialize:Boolean) {
        this.caption = text
        if (isInitialize) {
            this.caption = Utils.decodeXMPEscapeStr(this.caption)
        }
        this.captionEscape = this.escape(this.caption)
        // Counted in UTF-8 bytes, so 700 hiragana characters at 3 bytes each make 2100 bytes and
        // exceed MAX_COUNT_2000, even though that is far fewer than 2000 characters.
        this.isCaptionMaxCharLimitExceeded = this.getTextNumberOfBytes(this.captionEscape) > EditTextMaxCount.MAX_COUNT_2000.value
        this.checkInputItemsError(isInputItemsError = this.isCaptionMaxCharLimitExceeded)
        this.checkInputItemsAllEmpty()
    }

    fun setEventText(text: String, isInitialize:Boolean) {
        this.event = text
        if (isInitialize) {
            this.event = Utils.decodeXMPEscapeStr(this.event)
        }
        this.eventEscape = this.escape(this.event)
        // Event allows 64 bytes of escaped text. A quote mark alone costs 6 bytes as "&quot;".
        this.isEventMaxCharLimitExceeded = this.getTextNumberOfBytes(this.eventEscape) > EditTextMaxCount.MAX_COUNT_64.value
        this.checkInputItemsError(isInputItemsError = this.isEventMaxCharLimitExceeded)
        this.checkInputItemsAllEmpty()
    }

    fun setHeadlineText(text: String, isInitialize:Boolean) {
        this.headline = text
        if (isInitialize) {
            this.headline = Utils.decodeXMPEscapeStr(this.headline)
        }
        this.headlineEscape = this.escape(this.headline)
        this.isHeadlineMaxCharLimitExceeded = this.getTextNumberOfBytes(this.headlineEscape) > EditTextMaxCount.MAX_COUNT_256.value
        this.checkInputItemsError(isInputItemsError = this.isHeadlineMaxCharLimitExceeded)
        this.checkInputItemsAllEmpty()
    }

    fun setObjectNameText(text: String, isInitialize:Boolean) {
        this.objectName = text
        if (isInitialize) {
            this.objectName = Utils.decodeXMPEscapeStr(this.objectName)
        }
        this.objectNameEscape = this.escape(this.objectName)
        this.isObjectNameMaxCharLimitExceeded = this.getTextNumberOfBytes(this.objectNameEscape) > EditTextMaxCount.MAX_COUNT_64.value
        this.checkInputItemsError(isInputItemsError = this.isObjectNameMaxCharLimitExceeded)
        this.checkInputItemsAllEmpty()
    }

    fun setCityEditText(text: String, isInitialize:Boolean) {
        this.city = text
        if (isInitialize) {
            this.city = Utils.decodeXMPEscapeStr(this.city)
        }
        this.cityEscape = this.escape(this.city)
        // City, like the other 32-byte fields below, is measured after escaping. "O'Brien" is 7
        // characters but becomes "O&apos;Brien", which is 12 bytes.
        this.isCityMaxCharLimitExceeded = this.getTextNumberOfBytes(this.cityEscape) > EditTextMaxCount.MAX_COUNT_32.value
        this.checkInputItemsError(isInputItemsError = this.isCityMaxCharLimitExceeded)
        this.checkInputItemsAllEmpty()
    }

    fun setStateText(text: String, isInitialize:Boolean) {
        this.state = text
        if (isInitialize) {
            this.state = Utils.decodeXMPEscapeStr(this.state)
        }
        this.stateEscape = this.escape(this.state)
        this.isStateMaxCharLimitExceeded = this.getTextNumberOfBytes(this.stateEscape) > EditTextMaxCount.MAX_COUNT_32.value
        this.checkInputItemsError(isInputItemsError = this.isStateMaxCharLimitExceeded)
        this.checkInputItemsAllEmpty()
    }

    fun setCountryText(text: String, isInitialize:Boolean) {
        this.country = text
        if (isInitialize) {
            this.country = Utils.decodeXMPEscapeStr(this.country)
        }
        this.countryEscape = this.escape(this.country)
        this.isCountryMaxCharLimitExceeded = this.getTextNumberOfBytes(this.countryEscape) > EditTextMaxCount.MAX_COUNT_64.value
        this.checkInputItemsError(isInputItemsError = this.isCountryMaxCharLimitExceeded)
        this.checkInputItemsAllEmpty()
    }

    fun setCategoryText(text: String, isInitialize:Boolean) {
        // Line breaks are stripped before decoding, as for the profile name. The cleaned text is
        // only published to category after the optional decode.
        var OrgString = text.replace("[\n\r]".toRegex(), "")
        if (isInitialize) {
            OrgString = Utils.decodeXMPEscapeStr(OrgString)
        }
        this.category = OrgString
        this.categoryEscape = this.escape(this.category)
        // Compared in UTF-8 bytes after escaping, so a single "&" (5 bytes as "&amp;") already
        // exceeds MAX_COUNT_3.
        this.isCategoryMaxCharLimitExceeded = this.getTextNumberOfBytes(this.categoryEscape) > EditTextMaxCount.MAX_COUNT_3.value
        // matches() must cover the whole string, and "[A-Z]*" also accepts the empty string. "ABC"
        // and "" pass, while "abc" or "A1" set the error. Only the byte-limit flag goes on to
        // checkInputItemsError.
        this.isCategoryInputError = !("[A-Z]*".toRegex().matches(this.category))
        this.checkInputItemsError(isInputItemsError = this.isCategoryMaxCharLimitExceeded)
        this.checkInputItemsAllEmpty()
    }

    /**
     * Sub-category keeps line breaks. Each one counts as one byte against its 32-byte limit.
     */
    fun setSubCategoryText(text: String, isInitialize:Boolean) {
        this.subCategory = text
        if (isInitialize) {
            this.subCategory = Utils.decodeXMPEscapeStr(this.subCategory)
        }
        this.subCategoryEscape = this.escape(this.subCategory)
        this.isSubCategoryMaxCharLimitExceeded = this.getTextNumberOfBytes(this.subCategoryEscape) > EditTextMaxCount.MAX_COUNT_32.value
        this.checkInputItemsError(isInputItemsError = this.isSubCategoryMaxCharLimitExceeded)
        this.checkInputItemsAllEmpty()
    }

    fun setBylineText(text: String, isInitialize:Boolean) {
        this.byline = text
        if (isInitialize) {
            this.byline = Utils.decodeXMPEscapeStr(this.byline)
        }
        this.bylineEscape = this.escape(this.byline)
        this.isBylineMaxCharLimitExceeded = this.getTextNumberOfBytes(this.bylineEscape) > EditTextMaxCount.MAX_COUNT_32.value
        this.checkInputItemsError(isInputItemsError = this.isBylineMaxCharLimitExceeded)
        this.checkInputItemsAllEmpty()
    }

    fun setBylineTitleText(text: String, isInitialize:Boolean) {
        this.bylineTitle = text
        if (isInitialize) {
            this.bylineTitle = Utils.decodeXMPEscapeStr(this.bylineTitle)
        }
        this.bylineTitleEscape = this.escape(this.bylineTitle)
        this.isBylineTitleMaxCharLimitExceeded = this.getTextNumberOfBytes(this.bylineTitleEscape) > EditTextMaxCount.MAX_COUNT_32.value
        this.checkInputItemsError(isInputItemsError = this.isBylineTitleMaxCharLimitExceeded)
        this.checkInputItemsAllEmpty()
    }

    fun setWriterText(text: String, isInitialize:Boolean) {
        this.writer = text
        if (isInitialize) {
            this.writer = Utils.decodeXMPEscapeStr(this.writer)
        }
        this.writerEscape = this.escape(this.writer)
        this.isWriterMaxCharLimitExceeded = this.getTextNumberOfBytes(this.writerEscape) > EditTextMaxCount.MAX_COUNT_32.value
        this.checkInputItemsError(isInputItemsError = this.isWriterMaxCharLimitExceeded)
        this.checkInputItemsAllEmpty()
    }

    fun setCreditText(text: String, isInitialize:Boolean) {
        this.credit = text
        if (isInitialize) {
            this.credit = Utils.decodeXMPEscapeStr(this.credit)
        }
        this.creditEscape = this.escape(this.credit)
        this.isCreditMaxCharLimitExceeded = this.getTextNumberOfBytes(this.creditEscape) > EditTextMaxCount.MAX_COUNT_32.value
        this.checkInputItemsError(isInputItemsError = this.isCreditMaxCharLimitExceeded)
        this.checkInputItemsAllEmpty()
    }

    fun setSourceText(text: String, isInitialize:Boolean) {
        this.source = text
        if (isInitialize) {
            this.source = Utils.decodeXMPEscapeStr(this.source)
        }
        this.sourceEscape = this.escape(this.source)
        this.isSourceMaxCharLimitExceeded = this.getTextNumberOfBytes(this.sourceEscape) > EditTextMaxCount.MAX_COUNT_32.value
        this.checkInputItemsError(isInputItemsError = this.isSourceMaxCharLimitExceeded)
        this.checkInputItemsAllEmpty()
    }

    /// XMLの特殊文字をエスケープする
    private fun escape(text: String): String {
        // "&" must be replaced first. Otherwise the "&" inside the "&lt;" produced for "<" would
        // be escaped again into "&amp;lt;". With this order "<a>" becomes "&lt;a&gt;", which is 9
        // bytes.
        var text = text
        text = text.replace("&", "&amp;")
        text = text.replace("<", "&lt;")
        text = text.replace(">", "&gt;")
        text = text.replace("\"", "&quot;")
        text = text.replace("'", "&apos;")
        return text
    }

    /**
     * Plain UTF-8 length. ASCII costs 1 byte per character, "é" 2, most CJK characters 3 and emoji
     * 4. Every limit check applies it to the escaped text.
     */
    fun getTextNumberOfBytes(text: String): Int {
        val strBuffer = text.toByteArray(Charsets.UTF_8)
        return strBuffer.size
    }

    /**
     * Field description for the screen. The max count passed here matches the limit that
     * setProfileNameText enforces, and the other getters pair with their setters the same way.
     */
    fun getProfileEditTextInfo(): EditTextInfo {
        return EditTextInfo(
            MainApplication.context.getString(R.string._10_24A_002),
            true, MainApplication.context.getString(R.string._10_24A_003),
            true, EditTextMaxCount.MAX_COUNT_18.value)
    }

    fun getProfileCommentEditTextInfo(): EditTextInfo {
        return EditTextInfo(MainApplication.context.getString(R.string._10_24A_012),
            false, "", false, EditTextMaxCount.MAX_COUNT_256.value)
    }

    fun getCaptionEditTextInfo(): EditTextInfo {
        return EditTextInfo(MainApplication.context.getString(R.string._10_24A_022),
            false, "", false, EditTextMaxCount.MAX_COUNT_2000.value)
    }

    fun getEventEditTextInfo(): EditTextInfo {
        return EditTextInfo(MainApplication.context.getString(R.string._10_24A_032),
            false, "", false, EditTextMaxCount.MAX_COUNT_64.value)
    }

    fun getHeadlineEditTextInfo(): EditTextInfo {
        return EditTextInfo(MainApplication.context.getString(R.string._10_24A_042),
            false, "", false, EditTextMaxCount.MAX_COUNT_256.value)
    }

    fun getObjectNameEditTextInfo(): EditTextInfo {
        return EditTextInfo(MainApplication.context.getString(R.string._10_24A_052),
            false, "", false, EditTextMaxCount.MAX_COUNT_64.value)
    }

    /**
     * Uses the single-argument EditTextInfo constructor, so every other setting comes from that
     * class's defaults. The setter checks 32 bytes whatever limit those defaults show. The getters
     * for sub-category, byline, byline title, writer, credit and source work the same way.
     */
    fun getCityEditTextInfo(): EditTextInfo {
        return EditTextInfo(MainApplication.context.getString(R.string._10_24A_062))
    }

    fun getStateEditTextInfo(): EditTextInfo {
        return EditTextInfo(MainApplication.context.getString(R.string._10_24A_072))
    }

    fun getCountryEditTextInfo(): EditTextInfo {
        return EditTextInfo(MainApplication.context.getString(R.string._10_24A_082),
            false, "", false, EditTextMaxCount.MAX_COUNT_64.value)
    }

    /**
     * The only description with the ASCII unit, matching the A–Z check in setCategoryText.
     */
    fun getCategoryEditTextInfo(): EditTextInfo {
        return EditTextInfo(MainApplication.context.getString(R.string._10_24A_092),
            false, "", true, EditTextMaxCount.MAX_COUNT_3.value, EditTextUnit.UNIT_ASCII.toString())
    }

    fun getSubCategoryEditTextInfo(): EditTextInfo {
        return EditTextInfo(MainApplication.context.getString(R.string._10_24A_102))
    }

    fun getBylineEditTextInfo(): EditTextInfo {
        return EditTextInfo(MainApplication.context.getString(R.string._10_24A_112))
    }

    fun getBylineTitleEditTextInfo(): EditTextInfo {
        return EditTextInfo(MainApplication.context.getString(R.string._10_24A_122))
    }

    fun getWriterEditTextInfo(): EditTextInfo {
        return EditTextInfo(MainApplication.context.getString(R.string._10_24A_132))
    }

    fun getCreditEditTextInfo(): EditTextInfo {
        return EditTextInfo(MainApplication.context.getString(R.string._10_24A_142))
    }

    fun getSourceEditTextInfo(): EditTextInfo {
        return EditTextInfo(MainApplication.context.getString(R.string._10_24A_152))
    }

    /**
     * cameraIndex is parsed as an Int and used as a list index. A non-numeric string throws
     * NumberFormatException, and an index outside mConnectCameraInfoList throws
     * IndexOutOfBoundsException. Notices for other cameras are ignored.
     */
    override fun bleConnectedStatusNotic(cameraIndex: String) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        super.bleConnectedStatusNotic(cameraIndex)
        val connectionInfo = BTEntryCameraRepository.mConnectCameraInfoList.value[cameraIndex.toInt()]
        if (connectionInfo._cameraID == cameraID) {
            this.isBLEConnected = connectionInfo.isConnecting
            if (!this.isBLEConnected) {
                // On disconnect the repository's cached profile for the camera is replaced with an
                // empty IPTCProfileInfo.
                IPTCRepository.cameraIPTCProfileInfo = IPTCProfileInfo()
            }
        }
        LogUtil.log(className, methodName, "<-----")
    }

    fun onBtnBack() {
        // Logged before branching, so the tap is tagged with the screen state that was current
        // when it happened.
        this.loggingTappedEvent(ButtonKind.IPTC.Edit.Back.id)
        if (this.isEdited) {
            this.showDiscardEditsModal()
        } else {
            // Any visible toast is hidden before the screen is asked to close.
            if (isShowToast.value) {
                isShowToast.value = false
            }
            this.isFinishActivity = true
        }
    }

    fun onClickErase() {
        this.loggingTappedEvent(ButtonKind.IPTC.Edit.Erase.id)
        this.showEraseModal()
    }

    /**
     * Whether the name is already taken is decided by IPTCRepository.existsIPTCInfo. When it says
     * yes, saving waits for the overwrite modal, whose confirm button reaches saveIPTC through
     * onBtnWhiteDo.
     */
    fun onClickSave() {
        this.loggingTappedEvent(ButtonKind.IPTC.Edit.Save.id)
        if (IPTCRepository.existsIPTCInfo(this.profileName)) {
            this.showSaveOverwriteModal()
        } else {
            this.saveIPTC()
        }
    }

    /**
     * Sending to the camera always goes through a confirmation modal first. setIPTC runs only once
     * that modal is confirmed.
     */
    fun onClickSet() {
        this.loggingTappedEvent(ButtonKind.IPTC.Edit.Set.id)
        this.showSetModal()
    }

    /**
     * Saves the profile to a new XMP file and registers it. The old file, if any, is deleted
     * after the new one is written. An empty fileName means the profile was never saved, so the
     * delete is skipped.
     */
    private fun saveIPTC() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        // Read before anything changes, so insertIPTCInfo can match the entry stored under the
        // previous name.
        val oldProfileName = this.profileInfo.profileName
        val newProfileName = this.profileName
        val info = this.createEscapedIPTCProfileInfo()

        // A fresh file name is made on every save, so the name never repeats the old file.
        val newFileName = Utils.createFileNameWithDateTimeMillisecond("xmp")
        // The new file is written before the old one is deleted, so a failed write leaves the
        // saved profile untouched.
        val writeResult = IPTCRepository.writeIPTCFile(newFileName, info)
        if (writeResult != IPTCResult.Success) {
            this.checkFailIPTCResult(writeResult)
            LogUtil.log(className, methodName, "writeIPTCFile error " + writeResult.value + ".")
            return
        }

        // If the old file cannot be deleted, the new file is removed again so one profile does not
        // end up with two files. That case is reported as FailedWrite.
        if (0 < this.fileName.length && !IPTCRepository.deleteIPTCFile(this.fileName)) {
            IPTCRepository.deleteIPTCFile(newFileName)
            this.checkFailIPTCResult(IPTCResult.FailedWrite)
            LogUtil.log(className, methodName, "writeIPTCFile error " + IPTCResult.FailedWrite + ".")
            return
        }
        // Updated before the insert. If insertIPTCInfo fails, the next save still deletes this
        // newly written file rather than the one already gone.
        this.fileName = newFileName

        val insertResult = IPTCRepository.insertIPTCInfo(oldProfileName, newProfileName, this.fileName)
        if (insertResult == IPTCResult.Success) {
            this.isEdited = false
            // The new name becomes the old name for the next save. lastShowScreenID is set to
            // IPTCEdit so the toast is logged over the edit screen.
            this.profileInfo.profileName = this.profileName
            this.lastShowScreenID = ScreenKind.IPTCEdit
            this.showToast(MainApplication.context.getString(R.string._10_24A_T_002), ScreenKind.IPTCEditToastSaveSuccess)
        } else {
            this.checkFailIPTCResult(insertResult)
            LogUtil.log(className, methodName, "insertIPTCInfo error " + insertResult.value + ".")
        }
    }

    /**
     * FailedCompress and LackOfStorage open a black error modal without bShowSetErrorDialog, so
     * its OK closes the screen. Empty names and write failures go through notifySystemError, which
     * closes the screen directly. Any other result does nothing.
     */
    private fun checkFailIPTCResult(result: IPTCResult) {
        when (result) {
            IPTCResult.FailedCompress -> {
                this.isShowErrorModal = true
                this.showModal(ModalType.BlackButton3,
                    MainApplication.context.getString(R.string._10_23D_5_001),
                    messages = arrayOf(MainApplication.context.getString(R.string._10_23D_5_012)),
                    runBtnText = MainApplication.context.getString(R.string._10_23D_5_003))
            }
            IPTCResult.LackOfStorage -> {
                AnalyticsDataCollector.generalError(ErrorCode.ERROR_IPTC_INFO_LACK_OF_STORAGE)
                this.isShowErrorModal = true
                this.showModal(ModalType.BlackButton3,
                    MainApplication.context.getString(R.string._10_24C_6_021),
                    messages = arrayOf(MainApplication.context.getString(R.string._10_24C_6_022)),
                    runBtnText = MainApplication.context.getString(R.string._10_24C_6_023))
            }
            IPTCResult.FileNameEmpty,
            IPTCResult.ProfileNameEmpty,
            IPTCResult.FailedWrite -> {
                AnalyticsDataCollector.generalError(ErrorCode.ERROR_IPTC_INFO_PROFILE_XMP_WRITE)
                // The SystemError is wrapped under UserInfoKey.Item because that is the only key
                // notifySystemError reads.
                this.notifySystemError(mutableMapOf(UserInfoKey.Item to SystemError(ErrorCode.ERROR_IPTC_INFO_PROFILE_XMP_WRITE.rawValue.toString(), IPTCSystemErrorType.WriteErrorFile.value.toString())))
            }
            else -> {

            }
        }
    }

    /**
     * Runs off the main thread. It compresses the escaped profile and stops on failure. Only after
     * compression succeeds does it record the restore name, show the indicator and queue a
     * RESTORE_REQUEST on BLEQueue.
     */
    private fun setIPTC() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        viewModelScope.launch(Dispatchers.Default) {
            val info = this@IPTCProfileEditViewModel.createEscapedIPTCProfileInfo()
            val result = IPTCRepository.saveXmpCompressData(info)
            if (result != IPTCResult.Success) {
                this@IPTCProfileEditViewModel.checkFailIPTCResult(result)
                LogUtil.log(className, methodName, "saveXmpCompressData error " + result.value + ".")
                return@launch
            }
            // Stored escaped, the same form used in the restore request below.
            IPTCRepository.restoreFileName = this@IPTCProfileEditViewModel.escape(this@IPTCProfileEditViewModel.profileName)
            this@IPTCProfileEditViewModel.isIndicator = true
            val data = RequestData()
            data.requestId = QueueRequestId.RESTORE_REQUEST
            data.data = RestoreRequestInfo(this@IPTCProfileEditViewModel.cameraID, this@IPTCProfileEditViewModel.escape(this@IPTCProfileEditViewModel.profileName), RestoreRequestType.IPTCRequest)
            BLEQueue.addQueue(data)
        }
    }

    override fun notifyAllEvent(event: CustomEvent) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        LogUtil.log(className, methodName, "----->")
        LogUtil.log(className, methodName, "type:" + event.type.name + ", hashCode:" + hashCode())

        // Expects a TransferResult under UserInfoKey.Result. A missing map or key makes the
        // non-null cast throw.
        fun restoreResultEvent(userInfo: Map<UserInfoKey, Any>?) {
            val result = (userInfo?.get(UserInfoKey.Result) as TransferResult)
            if (result == TransferResult.Success) {
                lastShowScreenID = ScreenKind.IPTCEdit
                showToast(MainApplication.context.getString(R.string._10_24A_T_001), ScreenKind.IPTCEditToastRestoreSuccess)
                // On success the unescaped field values become the cached profile for the camera.
                IPTCRepository.cameraIPTCProfileInfo = createIPTCProfileInfo()
                isEdited = false
            } else {
                checkFailTransferResult(result)
            }
        }

        // The finally block writes the exit log even when a handler throws.
        try {
            when (event.type) {
                CustomEvent.Type.RestoreResult -> {
                    // The indicator is cleared before the result is handled, so it is gone whether
                    // a toast or an error modal follows.
                    this.isIndicator = false
                    restoreResultEvent(event.userInfo)
                }
                CustomEvent.Type.SystemError -> {
                    this.isIndicator = false
                    notifySystemError(event.userInfo)
                }

                else -> {

                }
            }
        } finally {
            LogUtil.log(className, methodName, "<-----")
        }
    }

    /**
     * Every branch logs an error code and the error screen, then opens a black modal with
     * bShowSetErrorDialog set. The user stays on the screen after OK and can retry. BLE_Error and
     * Write_Error share one message resource, and the remaining cases share another.
     */
    private fun checkFailTransferResult(transferResult: TransferResult) {
        when (transferResult) {
            TransferResult.BLE_Error -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_RESTORE_FILE_PROCESS_FOR_BACKUP_RESTORE)
                // BLE_Error is the one case that records two error codes.
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_DISCONNECT_CAMERA_BLUETOOTH_FOR_BACKUP_RESTORE)
                this.loggingDisplayEvent(ScreenKind.IPTCEditDialogError)
                this.isShowErrorModal = true
                this.bShowSetErrorDialog = true
                this.showModal(ModalType.BlackButton3,
                    MainApplication.context.getString(R.string._10_23D_5_001),
                    messages = arrayOf(MainApplication.context.getString(R.string._10_23D_5_002)),
                    runBtnText = MainApplication.context.getString(R.string._10_23D_5_003))
            }
            TransferResult.Write_Error -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_RESTORE_FILE_WRITE_FOR_BACKUP_RESTORE)
                this.loggingDisplayEvent(ScreenKind.IPTCEditDialogError)
                this.isShowErrorModal = true
                this.bShowSetErrorDialog = true
                this.showModal(ModalType.BlackButton3,
                    MainApplication.context.getString(R.string._10_23D_5_001),
                    messages = arrayOf(MainApplication.context.getString(R.string._10_23D_5_002)),
                    runBtnText = MainApplication.context.getString(R.string._10_23D_5_003))
            }
            TransferResult.Camera_Busy_Error -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_IPTC_BACKUP_BUSY)
                this.loggingDisplayEvent(ScreenKind.IPTCEditDialogError)
                this.isShowErrorModal = true
                this.bShowSetErrorDialog = true
                this.showModal(ModalType.BlackButton3,
                    MainApplication.context.getString(R.string._10_23D_5_001),
                    messages = arrayOf(MainApplication.context.getString(R.string._10_23D_5_012)),
                    runBtnText = MainApplication.context.getString(R.string._10_23D_5_003))
            }
            TransferResult.CompressError -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_IPTC_INFO_CONVERSION_OR_COMPRESS)
                this.loggingDisplayEvent(ScreenKind.IPTCEditDialogError)
                this.isShowErrorModal = true
                this.bShowSetErrorDialog = true
                this.showModal(ModalType.BlackButton3,
                    MainApplication.context.getString(R.string._10_23D_5_001),
                    messages = arrayOf(MainApplication.context.getString(R.string._10_23D_5_012)),
                    runBtnText = MainApplication.context.getString(R.string._10_23D_5_003))
            }
            else -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_SAVE_BACK_UP_FILE_FOR_BACKUP_RESTORE)
                this.loggingDisplayEvent(ScreenKind.IPTCEditDialogError)
                this.isShowErrorModal = true
                this.bShowSetErrorDialog = true
                this.showModal(ModalType.BlackButton3,
                    MainApplication.context.getString(R.string._10_23D_5_001),
                    messages = arrayOf(MainApplication.context.getString(R.string._10_23D_5_012)),
                    runBtnText = MainApplication.context.getString(R.string._10_23D_5_003))
            }
        }
    }

    /**
     * Clears every field directly instead of through the setters. No per-field analytics fire and
     * every escaped copy has to be cleared by hand. isEdited becomes true so that leaving
     * afterwards asks for confirmation.
     */
    private fun resetInputItems() {
        this.profileName = ""
        this.profileNameEscape = ""
        this.isProfileNameMaxCharLimitExceeded = false
        this.isProfileNameInputError = false
        this.profileComment = ""
        this.profileCommentEscape = ""
        this.isProfileCommentMaxCharLimitExceeded = false
        this.caption = ""
        this.captionEscape = ""
        this.isCaptionMaxCharLimitExceeded = false
        this.event = ""
        this.eventEscape = ""
        this.isEventMaxCharLimitExceeded = false
        this.headline = ""
        this.headlineEscape = ""
        this.isHeadlineMaxCharLimitExceeded = false
        this.objectName = ""
        this.objectNameEscape = ""
        this.isObjectNameMaxCharLimitExceeded = false
        this.city = ""
        this.cityEscape = ""
        this.isCityMaxCharLimitExceeded = false
        this.state = ""
        this.stateEscape = ""
        this.isStateMaxCharLimitExceeded = false
        this.country = ""
        this.countryEscape = ""
        this.isCountryMaxCharLimitExceeded = false
        this.category = ""
        this.categoryEscape = ""
        this.isCategoryMaxCharLimitExceeded = false
        this.isCategoryInputError = false
        this.subCategory = ""
        this.subCategoryEscape = ""
        this.isSubCategoryMaxCharLimitExceeded = false
        this.byline = ""
        this.bylineEscape = ""
        this.isBylineMaxCharLimitExceeded = false
        this.bylineTitle = ""
        this.bylineTitleEscape = ""
        this.isBylineTitleMaxCharLimitExceeded = false
        this.writer = ""
        this.writerEscape = ""
        this.isWriterMaxCharLimitExceeded = false
        this.credit = ""
        this.creditEscape = ""
        this.isCreditMaxCharLimitExceeded = false
        this.source = ""
        this.sourceEscape = ""
        this.isSourceMaxCharLimitExceeded = false
        this.isInputItemsAllEmpty = true
        this.isEdited = true
    }

    /**
     * Tested on the displayed values. A field holding only spaces counts as non-empty.
     */
    private fun checkInputItemsAllEmpty() {
        this.isInputItemsAllEmpty = (this.profileName.isEmpty() && this.profileComment.isEmpty()
                && this.caption.isEmpty() && this.event.isEmpty()
                && this.headline.isEmpty() && this.objectName.isEmpty()
                && this.city.isEmpty() && this.state.isEmpty()
                && this.country.isEmpty() && this.category.isEmpty()
                && this.subCategory.isEmpty() && this.byline.isEmpty()
                && this.bylineTitle.isEmpty() && this.writer.isEmpty()
                && this.credit.isEmpty() && this.source.isEmpty())
        // loggingDisplayEvent stores IPTCEditAllEmpty as lastShowScreenID, so later empty results
        // are skipped until another event changes that ID.
        if (this.isInputItemsAllEmpty && this.lastShowScreenID != ScreenKind.IPTCEditAllEmpty && !this.isShowFirstTime) {
            this.loggingDisplayEvent(ScreenKind.IPTCEditAllEmpty)
        }
    }

    /**
     * Called by each setter with its own limit flag, so the event is logged only when that field
     * is over its limit. The same repeat guard as in checkInputItemsAllEmpty applies.
     */
    private fun checkInputItemsError(isInputItemsError: Boolean) {
        if (isInputItemsError && this.lastShowScreenID != ScreenKind.IPTCEditInputError && !this.isShowFirstTime) {
            this.loggingDisplayEvent(ScreenKind.IPTCEditInputError)
        }
    }

    /**
     * Unescaped values, used only for the repository's cache of what the camera holds.
     */
    private fun createIPTCProfileInfo(): IPTCProfileInfo {
        return IPTCProfileInfo(this.profileName, this.profileComment, this.caption, this.event,
        this.headline, this.objectName, this.city, this.state, this.country, this.category,
        this.subCategory, this.byline, this.bylineTitle, this.writer, this.credit, this.source)
    }

    /**
     * Escaped values, used for both the XMP file and the compressed data sent to the camera. The
     * order must follow the IPTCProfileInfo constructor.
     */
    private fun createEscapedIPTCProfileInfo(): IPTCProfileInfo {
        return IPTCProfileInfo(
            this.profileNameEscape, this.profileCommentEscape,
            this.captionEscape, this.eventEscape, this.headlineEscape,
            this.objectNameEscape, this.cityEscape, this.stateEscape,
            this.countryEscape, this.categoryEscape, this.subCategoryEscape,
            this.bylineEscape, this.bylineTitleEscape, this.writerEscape,
            this.creditEscape, this.sourceEscape)
    }

    /**
     * Each confirmation modal uses its own run-button string resource. onBtnWhiteDo tells the
     * modals apart by comparing the tapped button's text with those resources.
     */
    private fun showDiscardEditsModal() {
        this.loggingDisplayEvent(ScreenKind.IPTCEditDialogDestruction)
        showModal(
            ModalType.WhiteButton4,
            MainApplication.context.getString(R.string._10_24C_4_001),
            MainApplication.context.getString(R.string._10_24C_4_002),
            runBtnText = MainApplication.context.getString(R.string._10_24C_4_003),
            cancelBtnText = MainApplication.context.getString(R.string._10_24C_4_004)
        )
    }

    private fun showEraseModal() {
        this.loggingDisplayEvent(ScreenKind.IPTCEditDialogErase)
        showModal(
            ModalType.WhiteButton4,
            MainApplication.context.getString(R.string._10_24C_3_001),
            MainApplication.context.getString(R.string._10_24C_3_002),
            runBtnText = MainApplication.context.getString(R.string._10_24C_3_003),
            cancelBtnText = MainApplication.context.getString(R.string._10_24C_3_004)
        )
    }

    private fun showSaveOverwriteModal() {
        this.loggingDisplayEvent(ScreenKind.IPTCEditDialogDuplication)
        // Title and subtitle are both formatted with the current profile name.
        showModal(
            ModalType.WhiteButton3,
            Utils.stringFormatCustom(MainApplication.context.getString(R.string._10_24C_2_001), this.profileName),
            Utils.stringFormatCustom(MainApplication.context.getString(R.string._10_24C_2_002), this.profileName),
            runBtnText = MainApplication.context.getString(R.string._10_24C_2_003),
            cancelBtnText = MainApplication.context.getString(R.string._10_24C_2_004)
        )
    }

    private fun showSetModal() {
        this.loggingDisplayEvent(ScreenKind.IPTCEditDialogSet)
        showModal(
            ModalType.WhiteButton3,
            MainApplication.context.getString(R.string._10_24C_1_001),
            MainApplication.context.getString(R.string._10_24C_1_002),
            runBtnText = MainApplication.context.getString(R.string._10_24C_1_003),
            cancelBtnText = MainApplication.context.getString(R.string._10_24C_1_004)
        )
    }

    /**
     * The toast is logged against lastShowScreenID as the screen shown underneath it, which is why
     * callers reset that ID to IPTCEdit first.
     */
    fun showToast(message: String, toastID: ScreenKind) {
        AnalyticsDataCollector.displayToast(this.lastShowScreenID.id, toastID.id)
        setToastMessage(message)
        isShowToast.value = true
    }

    /**
     * Fills every modal field, points the delegate at this instance, and raises isShowCustomModal
     * last. The screen therefore reads a complete set of fields when it reacts to the flag.
     */
    fun showModal(
        type: ModalType,
        title: String = "",
        subTitle: String = "",
        messages: Array<String> = arrayOf(),
        messagesBulletedType: BulletedLabels.BulletedType = BulletedLabels.BulletedType.WithoutBulleted,
        runBtnText: String = "",
        cancelBtnText: String = "") {
        this.modalType = type
        this.modalTitle = title
        this.modalSubTitle = subTitle
        this.modalMessages = messages
        this.modalBulletedType = messagesBulletedType
        this.modalButtonTitle = runBtnText
        this.modalCancelButtonTitle = cancelBtnText
        this.modalDelegate = this
        this.isShowCustomModal.value = true
    }

    /**
     * Restores the declared defaults. It does not touch isShowCustomModal.
     */
    fun clearModalParameter() {
        this.modalType = ModalType.BlackButton1
        this.modalBulletedType = BulletedLabels.BulletedType.Bullet
        this.modalDelegate = null
        this.modalTitle = ""
        this.modalSubTitle = ""
        this.modalMessages = arrayOf()
        this.modalButtonTitle = ""
        this.modalCancelButtonTitle = ""
    }

    /**
     * Hides the modal before acting. The sender must be a Button, or the cast throws
     * ClassCastException. The branches are checked in order, so if two run-button resources had
     * the same text, the earlier branch would always win.
     */
    override fun onBtnWhiteDo(sender: Any) {
        this.isShowCustomModal.value = false
        val buttonTitle = (sender as Button).text.toString()
        if (buttonTitle == MainApplication.context.getString(R.string._10_24C_4_003)) {
            this.loggingTappedEvent(ButtonKind.IPTC.Dialog.OK.id)
            this.isFinishActivity = true
        } else if (buttonTitle == MainApplication.context.getString(R.string._10_24C_3_003)) {
            this.loggingTappedEvent(ButtonKind.IPTC.Dialog.OK.id)
            this.resetInputItems()
            this.isTopScroll = true
            this.lastShowScreenID = ScreenKind.IPTCEdit
            this.showToast(MainApplication.context.getString(R.string._10_24A_T_004), ScreenKind.IPTCEditToastEraseSuccess)
        } else if (buttonTitle == MainApplication.context.getString(R.string._10_24C_2_003)) {
            this.loggingTappedEvent(ButtonKind.IPTC.Dialog.OK.id)
            // Saving is posted to the main dispatcher rather than run inside this callback.
            viewModelScope.launch(Dispatchers.Main) {
                this@IPTCProfileEditViewModel.saveIPTC()
            }
        } else if (buttonTitle == MainApplication.context.getString(R.string._10_24C_1_003)) {
            this.loggingTappedEvent(ButtonKind.IPTC.Dialog.OK.id)
            this.setIPTC()
        }
    }

    /**
     * Cancel on any confirmation modal only closes it and leaves the fields as they are.
     */
    override fun onBtnWhiteCancel(sender: Any) {
        this.loggingTappedEvent(ButtonKind.IPTC.Dialog.Cancel.id)
        this.isShowCustomModal.value = false
    }

    /// 黒ボタン押下時の処理
    override fun onBtnBlack(sender: Any) {
        this.loggingTappedEvent(ButtonKind.IPTC.Dialog.OK.id)
        this.isShowCustomModal.value = false
        this.isShowErrorModal = false
        if (isShowToast.value) {
            isShowToast.value = false
        }
        if (!this.bShowSetErrorDialog) {
            this.isFinishActivity = true
        }
        this.bShowSetErrorDialog = false
    }

    /**
     * A safe cast is used, so a missing map or a non-SystemError value is ignored and the screen
     * stays open.
     */
    private fun notifySystemError(userinfo: Map<UserInfoKey, Any>?) {
        userinfo?.let {
            this.systemError = userinfo[UserInfoKey.Item] as? SystemError
            this.systemError?.let {
                this.isSystemError = true
                this.isFinishActivity = true
            }
        }
    }

    /**
     * Records the ID before reporting it, which is what the repeat guards in the input checks
     * compare against.
     */
    fun loggingDisplayEvent(screenID: ScreenKind) {
        this.lastShowScreenID = screenID
        AnalyticsDataCollector.displayScreen(screenID)
    }

    /**
     * Picks the state with the highest priority: error modal, then disconnected, then all empty,
     * then over a limit, then normal. A disconnected camera with all fields empty is therefore
     * reported as IPTCEditCameraDisconnect.
     */
    fun loggingTappedEvent(buttonID: Int) {
        this.lastShowScreenID = if (this.isShowErrorModal) {
            ScreenKind.IPTCEditDialogError
        } else if (!this.isBLEConnected) {
            ScreenKind.IPTCEditCameraDisconnect
        } else if (this.isInputItemsAllEmpty) {
            ScreenKind.IPTCEditAllEmpty
        } else if (this.isMaxCharLimitExceeded()) {
            ScreenKind.IPTCEditInputError
        } else {
            ScreenKind.IPTCEdit
        }
        AnalyticsDataCollector.tapped(this.lastShowScreenID, buttonID)
    }

    /**
     * Lets the ViewModelProvider build this ViewModel with its constructor argument. The unchecked
     * cast assumes the requested class is IPTCProfileEditViewModel.
     */
    class Factory(private val arg: IPTCProfileEditArg) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return IPTCProfileEditViewModel(arg) as T
        }
    }
}
