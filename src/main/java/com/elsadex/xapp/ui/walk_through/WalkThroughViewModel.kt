/*
 * Supplies the pages of several in-app walkthroughs as lists of WalkThroughInfo, and holds the
 * paging state that the screen reads and writes. The caller sets viewType, then calls
 * requestsGetDisplayContent, which picks one of five page lists. The two feature lists are built
 * once and cached, while the other three are rebuilt on every call. Page text and titles are read
 * from string resources through MainApplication.instance, and some are passed through
 * Utils.formatCustom with glossary strings. As a BTCameraEventManagement, the ViewModel also
 * watches connection events and raises isBLEDisconnection, but only while activityType is
 * FuncLogTransfer.
 */
package com.elsadex.xapp.ui.walk_through

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import kotlinx.coroutines.flow.MutableStateFlow

class WalkThroughViewModel : ViewModel(), BTCameraEventManagement {

    /**
     * Set to true by notifyAllEvent when a ConnectedStatus event finds cameraID not BLE connected.
     * Nothing in this class sets it back to false, so any code that reads it must clear it if it
     * needs to.
     */
    var isBLEDisconnection: Boolean = false

    /**
     * Registration runs once, at construction, before the fields declared below are initialized,
     * because Kotlin runs property initializers and init blocks in declaration order.
     */
    init {
        registerCustomEvent()
    }

    /**
     * This is Compose state, so composables that read it recompose when it changes. It starts at 0
     * and is only updated from outside this class.
     */
    val currentPage = mutableStateOf(0)
    /**
     * Starts at 0 and is held as a StateFlow so collectors receive each new value. It is not read
     * or written anywhere else in this class.
     */
    val pageScrollState = MutableStateFlow(0)

    /**
     * This private Compose state backs isEnabledPageControl, so composables that read that plain
     * Boolean property still recompose when it is set.
     */
    private val isEnabledPageControlState = mutableStateOf(true)
    var isEnabledPageControl: Boolean
        get() = isEnabledPageControlState.value
        set(value) {
            isEnabledPageControlState.value = value
        }
    /**
     * Selects which list requestsGetDisplayContent returns. It defaults to
     * XAPPCanDoFromConfiguration, so callers that never set it get that list.
     */
    var viewType = WhichWalkThroughView.XAPPCanDoFromConfiguration
    /**
     * Defaults to Main, under which notifyAllEvent ignores every event. Only FuncLogTransfer
     * enables the disconnection check.
     */
    var activityType: ActivityType = ActivityType.Main
    /**
     * The camera whose BLE link notifyAllEvent checks. Set it before events arrive while
     * activityType is FuncLogTransfer.
     */
    var cameraID: String = ""

    /**
     * Built on first access and then cached for the ViewModel's lifetime. The strings and the
     * Utils.getResidence() check are therefore resolved only once, and every later call gets the
     * same mutable list instance.
     */
    private val xAppCanDoFromConfiguration by lazy {
        setXAppCanDoImp(true)
    }

    /**
     * Cached the same way as the configuration list, but built with isConfiguration false, so page
     * D is left out.
     */
    private val xAppCanDoFromFirstBoot by lazy {
        setXAppCanDoImp(false)
    }

    /**
     * Unlike the lazy lists, this getter builds a new list on every access, so all string
     * resources are read again each time requestsGetDisplayContent asks for it.
     */
    private val howToUseTheShootingActivityFunction
        get() =
            setHowToUseTheShootingActivityFunction(true)

    /**
     * Also rebuilt on each access, with isAllView false, which gives the five-page version.
     */
    private val howToUseTheShootingActivityFunctionShortVersion
        get() =
            setHowToUseTheShootingActivityFunction(false)

    /**
     * Fills a fixed eight-slot array in A to H order and returns it as a list. All eight slots are
     * assigned, so filterNotNull yields eight pages; a slot left unassigned would be dropped
     * rather than shown empty. Page D sets imageID to 0 and gives a movieName instead of a
     * drawable.
     */
    private val howToUseAutoTransferFunction
        get() = arrayOfNulls<WalkThroughInfo>(8).apply {
            // A
            this[0] = WalkThroughInfo(
                text = MainApplication.instance.getString(R.string._40_03A_002),
                imageID = R.drawable._man_ait_what_is,
                movieName = null,
                title = MainApplication.instance.getString(R.string._40_03A_001)
            )
            // B
            this[1] = WalkThroughInfo(
                text = MainApplication.instance.getString(R.string._40_03B_002),
                imageID = R.drawable._man_ait_add_images,
                movieName = null,
                title = MainApplication.instance.getString(R.string._40_03B_001)
            )
            // C
            this[2] = WalkThroughInfo(
                text = MainApplication.instance.getString(R.string._40_03C_002),
                imageID = R.drawable._man_ait_transfer_images,
                movieName = null,
                title = MainApplication.instance.getString(R.string._40_03C_001)
            )
            // D
            this[3] = WalkThroughInfo(
                text = MainApplication.instance.getString(R.string._40_03D_002),
                imageID = 0,
                movieName = "_man_ait_auto_on.mp4",
                title = MainApplication.instance.getString(R.string._40_03D_001)
            )
            // E
            this[4] = WalkThroughInfo(
                text = MainApplication.instance.getString(R.string._40_03E_002),
                imageID = R.drawable._man_ait_transfer_manually,
                movieName = null,
                title = MainApplication.instance.getString(R.string._40_03E_001)
            )
            // F
            this[5] = WalkThroughInfo(
                text = Utils.formatCustom(
                    MainApplication.instance.getString(R.string._40_03F_002),
                    MainApplication.instance.getString(R.string._Glossary_006),
                    MainApplication.instance.getString(R.string._Glossary_001),
                    MainApplication.instance.getString(R.string._Glossary_006),
                ),
                imageID = R.drawable._man_ait_connect_screen,
                movieName = null,
                title = MainApplication.instance.getString(R.string._40_03F_001)
            )
            // G
            this[6] = WalkThroughInfo(
                text = Utils.formatCustom(
                    MainApplication.instance.getString(R.string._40_03G_002),
                    MainApplication.instance.getString(R.string._Glossary_011)
                ),
                imageID = R.drawable._man_ait_tap_screen,
                movieName = null,
                title = MainApplication.instance.getString(R.string._40_03G_001)
            )
            // H
            this[7] = WalkThroughInfo(
                text = Utils.formatCustom(
                    MainApplication.instance.getString(R.string._40_03H_002),
                    MainApplication.instance.getString(R.string._Glossary_006),
                ),
                imageID = R.drawable._man_ait_in_transfer,
                movieName = null,
                title = MainApplication.instance.getString(R.string._40_03H_001)
            )
        }.filterNotNull().toMutableList()

    /**
     * Builds the feature list. Pages A, B, C, E and F are always added, D only when
     * isConfiguration is true, and G only when the residence supports logging. For example, from
     * configuration with logging supported the list has 7 pages; from first boot without it, 5.
     */
    private fun setXAppCanDoImp(isConfiguration: Boolean): MutableList<WalkThroughInfo> {
        val list: MutableList<WalkThroughInfo> = ArrayList()
        // A
        list.add(
            WalkThroughInfo(
                text = MainApplication.instance.getString(R.string._40_02A_002),
                imageID = R.drawable._man_app_acquire_images,
                movieName = null,
                title = MainApplication.instance.getString(R.string._40_02A_001)
            )
        )
        // B
        list.add(
            WalkThroughInfo(
                text = MainApplication.instance.getString(R.string._40_02B_002),
                imageID = R.drawable._man_app_sync_location,
                movieName = null,
                title = MainApplication.instance.getString(R.string._40_02B_001)
            )
        )
        // C
        list.add(
            WalkThroughInfo(
                text = MainApplication.instance.getString(R.string._40_02C_002),
                imageID = R.drawable._man_app_live_view,
                movieName = null,
                title = MainApplication.instance.getString(R.string._40_02C_001)
            )
        )
        if (isConfiguration) {
            // D
            list.add(
                WalkThroughInfo(
                    text = MainApplication.instance.getString(R.string._40_02D_002),
                    imageID = R.drawable._man_app_remote_control,
                    movieName = null,
                    title = MainApplication.instance.getString(R.string._40_02D_001)
                )
            )
        }
        // E
        list.add(
            WalkThroughInfo(
                text = MainApplication.instance.getString(R.string._40_02E_002),
                imageID = R.drawable._man_app_backup_restore,
                movieName = null,
                title = MainApplication.instance.getString(R.string._40_02E_001)
            )
        )
        // F
        list.add(
            WalkThroughInfo(
                text = MainApplication.instance.getString(R.string._40_02F_002),
                imageID = R.drawable._man_app_firmware_upgrade,
                movieName = null,
                title = MainApplication.instance.getString(R.string._40_02F_001)
            )
        )
        // G
        if (Utils.getResidence().supportLog) {
            // Added last, so when it is present it is always the final page.
            list.add(
                WalkThroughInfo(
                    text = MainApplication.instance.getString(R.string._40_02G_002),
                    imageID = R.drawable._man_app_activity_record,
                    movieName = null,
                    title = MainApplication.instance.getString(R.string._40_02G_001)
                )
            )
        }
        return list
    }

    private fun setHowToUseTheShootingActivityFunction(isAllView: Boolean): MutableList<WalkThroughInfo> {
        val list: MutableList<WalkThroughInfo> = ArrayList()

        // A
        list.add(
            WalkThroughInfo(
                text = Utils.formatCustom(
                    MainApplication.instance.getString(R.string._40_04A_002),
                    MainApplication.instance.getString(R.string._Glossary_009)
                ),
                imageID = R.drawable._man_ar_what_is,
                movieName = null,
                title = MainApplication.instance.getString(R.string._Glossary_009)
            )
        )

        // B
        list.add(
            WalkThroughInfo(
                text = Utils.formatCustom(
                    MainApplication.instance.getString(R.string._40_04B_002),
                    MainApplication.instance.getString(R.string._Glossary_002)
                ),
                imageID = R.drawable._man_ar_timeline,
                movieName = null,
                title = MainApplication.instance.getString(R.string._Glossary_002)
            )
        )
        // C
        list.add(
            WalkThroughInfo(
                text = MainApplication.instance.getString(R.string._40_04C_002),
                imageID = R.drawable._man_ar_activity,
                movieName = null,
                title = MainApplication.instance.getString(R.string._Glossary_003)
            )
        )
        // D
        list.add(
            WalkThroughInfo(
                text = Utils.formatCustom(
                    MainApplication.instance.getString(R.string._40_04D_002),
                    MainApplication.instance.getString(R.string._Glossary_009)
                ),
                imageID = R.drawable._man_ar_how_to,
                movieName = null,
                title = MainApplication.instance.getString(R.string._40_04D_001),
                shortSentences = arrayListOf(
                    MainApplication.instance.getString(R.string._40_04D_004),
                    MainApplication.instance.getString(R.string._40_04D_006),
                    Utils.formatCustom(
                        MainApplication.instance.getString(R.string._40_04D_008),
                        MainApplication.instance.getString(R.string._Glossary_019),
                        MainApplication.instance.getString(R.string._Glossary_019)
                    )
                )
            )
        )
        if (isAllView) {
            // E
            list.add(
                WalkThroughInfo(
                    text = Utils.formatCustom(
                        MainApplication.instance.getString(R.string._40_04E_002),
                        MainApplication.instance.getString(R.string._Glossary_003),
                        MainApplication.instance.getString(R.string._Glossary_020),
                    ),
                    imageID = R.drawable._man_ar_sns_signon,
                    movieName = null,
                    title = MainApplication.instance.getString(R.string._40_04E_001)
                )
            )
            // F
            list.add(
                WalkThroughInfo(
                    text = Utils.formatCustom(
                        MainApplication.instance.getString(R.string._40_04F_002),
                        MainApplication.instance.getString(R.string._Glossary_018)
                    ),
                    imageID = R.drawable._man_ar_enabling,
                    movieName = null,
                    title = MainApplication.instance.getString(R.string._40_04F_001)
                )
            )
            // H
            list.add(
                WalkThroughInfo(
                    text = Utils.formatCustom(
                        MainApplication.instance.getString(R.string._40_04H_002),
                        MainApplication.instance.getString(R.string._Glossary_009),
                        MainApplication.instance.getString(R.string._Glossary_001),
                        MainApplication.instance.getString(R.string._Glossary_019),
                        MainApplication.instance.getString(R.string._Glossary_019)
                    ),
                    imageID = R.drawable._man_ar_activity_record,
                    movieName = null,
                    title = MainApplication.instance.getString(R.string._40_04H_001)
                )
            )
            // I
            list.add(
                WalkThroughInfo(
                    text = Utils.formatCustom(
                        MainApplication.instance.getString(R.string._40_04I_002),
                        MainApplication.instance.getString(R.string._Glossary_001),
                        MainApplication.instance.getString(R.string._Glossary_019)
                    ),
                    imageID = R.drawable._man_ar_hint,
                    movieName = null,
                    title = MainApplication.instance.getString(R.string._40_04I_001)
                )
            )
        }
        // J
        list.add(
            WalkThroughInfo(
                text = Utils.formatCustom(
                    MainApplication.instance.getString(R.string._40_04J_002),
                    MainApplication.instance.getString(R.string._Glossary_009)
                ),
                imageID = R.drawable._man_ar_embrace,
                movieName = null,
                title = Utils.formatCustom(
                    MainApplication.instance.getString(R.string._40_04J_001),
                    MainApplication.instance.getString(R.string._Glossary_009)
                )
            )
        )
        return list
    }

    /**
     * Maps viewType to its page list. None is the only value that reaches else, which returns a
     * new empty list. The two feature lists come back as the same cached instance on each call,
     * while the other three are new lists each time.
     */
    fun requestsGetDisplayContent(): List<WalkThroughInfo> {
        return when (viewType) {
            WhichWalkThroughView.XAPPCanDoFromConfiguration -> xAppCanDoFromConfiguration
            WhichWalkThroughView.XAPPCanDoFromFirstBoot -> xAppCanDoFromFirstBoot
            WhichWalkThroughView.HowToUseAutoTransferFunction -> howToUseAutoTransferFunction
            WhichWalkThroughView.HowToUseTheShootingActivityFunction -> howToUseTheShootingActivityFunction
            WhichWalkThroughView.HowToUseTheShootingActivityFunctionShortVersion -> howToUseTheShootingActivityFunctionShortVersion
            else -> ArrayList()
        }
    }

    /**
     * Runs the interface's default handling first, then acts only while activityType is
     * FuncLogTransfer. For every other activity type it returns right after super.
     */
    override fun notifyAllEvent(event: CustomEvent) {
        super.notifyAllEvent(event)

        when (activityType) {
            ActivityType.FuncLogTransfer -> {
            }
            else -> return
        }
        // イベントタイプ別処理
        when (event.type) {
            // Any ConnectedStatus event triggers a fresh check of cameraID instead of reading data
            // from the event. If the camera is no longer BLE connected the flag is raised; a
            // connected result leaves it unchanged. All other event types are ignored.
            CustomEvent.Type.ConnectedStatus -> {
                // BLE切断通知
                if (!BTEntryCameraRepository.isBLEConnect(cameraID)) {
                    // フラグ更新
                    isBLEDisconnection = true
                }
            }
            else -> {}
        }
    }
}
