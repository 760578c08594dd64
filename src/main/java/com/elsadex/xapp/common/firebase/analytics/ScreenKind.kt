/*
 * Maps each analytics screen to the fixed string id reported for it. Code picks an entry by name
 * and the id travels with it, as when TimelineMapEventListener hands its ScreenKind to
 * FirebaseAnalyticsDataCollector.tapped. The enum holds no logic or mutable state, so its only
 * rules are those of its values. Ids are kept exactly as written and come in several shapes:
 * hyphenated codes, codes with a leading A, short + or - forms and single letters. They are not
 * unique, so an entry cannot be recovered from its id alone.
 */
package com.elsadex.xapp.common.firebase.analytics

// Several screen IDs are shared by more than one entry
enum class ScreenKind(val id :String) {
    /**
     * As the first constant this has ordinal 0, so any search over entries in declaration order
     * meets it before the rest; its id is a plain word rather than a code.
     */
    Unspecified("unspecified"),
    /**
     * Each permission screen's NG and OK variants share a code and differ only in the final
     * letter, A for NG and F for OK, here and in the next pair.
     */
    FirstPermitNG("A00-08A"),
    FirstPermitOK("A00-08F"),
    PermitNG("A10-16A"),
    PermitOK("A10-16F"),

    BluetoothOff("A10-17"),
    LocationOff("A10-18"),
    WifiOff("A10-19"),

    TryPairingMoveFromConnect("10-02"),
    TryPairingSuccess("10-03A"),
    TryPairingInputCameraName("10-03B"),
    TryPairingFailedParingNotFoundCamera("10-04"),
    TryPairingMoveFromFailPairing("10-05"),

    NavigateView("10-06A"),
    NavigateNotSupportView("10-06B"),
    NavigateFwVersionView("10-06C"),
    NavigateCardOnlyView("10-06D"),
    CameraSettingEntranceConnected("10-13B"),
    CameraSettingEntranceDisconnected("10-13F"),
    CameraSettingDeleteCamera("10-13G"),
    CameraSettingLogNavigation("10-13H"),
    CameraSettingLogMemorySet("10-14A"),

    BLEConnectionError("10-11A"),
    WiFiConnectionError("10-12A"),
    BLEConnectionErrorInfo("10-11B"),
    WiFiConnectionErrorInfo("10-12B"),
    /**
     * Unlike every other entry, these two ids are a single letter, A and B, with no numeric code
     * in front.
     */
    ConnectionErrorTypeTextWithMovie("A"),
    ConnectionErrorTypeText("B"),
    /**
     * Shares 10-14A with CameraSettingLogMemorySet above; that entry is declared earlier, so a
     * first-match search by id yields it and never this one.
     */
    CameraSettingLogRecEntrance("10-14A"),
    CameraSettingLogRecErrorApply("10-14C"),
    CameraSettingChangeName("10-15A"),
    CameraSettingNameInputErrorApply("10-15C"),

    ImportImage3Column("11-01A"),
    ImportImage1Column("11-01B"),
    ImportImageFiltered("11-01C"),
    ImportImageConfirmFinishDialog("11-01D"),
    ImportImageLoadThumbnail("11-01F"),
    /**
     * The ids +T1, +T2 and +T3 recur on toasts of other features, such as the Bluetooth and WLAN
     * toasts and the configuration and user-setting toasts below, so only the entry, not its id,
     * tells these toasts apart.
     */
    ImportImageToastCompleteImport("+T1"),
    ImportImageToastInterruptionImport("+T2"),
    ImportImageToastFailFiltering("+T3"),
    ImportImageToastSwitchCardDuringFiltering("+T4"),
    ImportImageToastFailCameraCommunication("+T5"),
    ImportImageFilterSetting("11-02A"),
    ImportImageFilterSettingSelectedShootingDate("11-02B"),
    ImportImageFilterSettingSelectedTag("11-02C"),
    ImportImageFilterSettingSelectingImage("11-02D"),
    ImportImageZoomThumbnailLandscape("11-03A"),
    ImportImageZoomThumbnailInformation("11-03B"),
    ImportImageZoomThumbnailPortrait("11-03C"),
    ImportImageZoomThumbnailInformationSwipeUp("11-03E"),
    ImportImageZoomThumbnailLoadingThumbnail("11-03F"),
    ImportImageSelectedImage("11-04A"),
    ImportImageSelectedAllImage("11-04B"),
    ImportImageSelectedOverCapacity("11-04C"),
    ImportImageSwitchCardNotExistImageOrCard("11-04D"),
    ImportImageSwitchCardExistImage("11-04E"),
    ImportImageFilteredEmpty("11-04F"),
    ImportImageImporting("11-05A"),
    ImportImageImportingInterruptionDialog("11-05B"),
    ImportImageImportingErrorUnableImport("11-05C"),
    ImportImageImportingLackOfStorage("11-05D"),
    ImportImageCompleteImportCannotHandle("11-05F"),
    ImportImageMismatchProtocolVersion("11-06"),
    ImportImageDisconnect("11-07"),


    ApConnectionFailed("A10-20C"),
    WiFiConnectionWaiting("A10-20D"),
    CameraConnectEntranceConnectedBluetooth("10-09A"),
    CameraConnectEntranceDisconnectedBluetooth("10-09D"),
    CameraConnectEntranceDisconnectedBluetoothToast("+T1"),
    CameraConnectEntranceLogSettingBalloon("10-09E"),
    CameraConnectEntranceFWUpdateBalloon("10-09L"),
    CameraConnectEntranceFWUpdateBalloonHidden("10-09N"),
    CameraConnectEntranceRightEnd("10-09C"),
    CameraConnectEntranceCameraCardEmpty("10-09F"),
    CameraConnectEntranceExceedRegisteredCameraNum("10-09O"),
    CameraConnectEntranceBluetoothConnectionCameraError("10-09R"),
    CameraConnectEntranceWlanConnectionCameraErrorToast("+T2"),
    CameraConnectEntranceAutoTransferBalloonGrow("10-09G"),
    CameraConnectEntranceAutoTransferBalloonShrink("10-09H"),
    CameraConnectEntranceApConnected("10-09Q"),
    CameraConnectEntranceCompleteAutoTransferToast("+T"),

    //Live View
    LiveViewOrientationLeft("-L1"),
    /**
     * This entry and LiveViewOrientationLeft above use -L2 and -L1, a minus-prefixed shape found
     * nowhere else in this enum.
     */
    LiveViewOrientationRight("-L2"),
    LiveViewStillShoot("12-01A"),
    LiveViewBatteryEnd("12-01C"),
    LiveViewSettingList("12-02"),
    LiveViewSettingButton("12-03"),
    LiveViewMovieShoot("12-04"),
    LiveViewBack("12-05"),
    LiveViewMovieRec("12-06"),
    LiveViewStillRec("12-07"),
    LiveViewLongExpStillRec("12-08A"),
    LiveViewSetDelayTimer("12-09"),
    LiveViewProtocolVerErr("12-10"),
    LiveViewDisconnection("12-11"),
    LiveViewErrorReboot("12-12A"),
    LiveViewErrorOthers("12-12B"),
    LiveViewCameraBusy("12-12C"),
    LiveViewErrorMedia("12-12D"),
    LiveViewErrorSDHotSwap("12-12E"),
    /**
     * Continues the 12-12 error series at F, after A to E above.
     */
    ScreenId_ErrorNonSDHotSwap("12-12F"),

    //Remote Release
    Release("13-01A"),
    TappingRelease("13-01B"),
    Hold("13-01C"),
    DisConnect("13-02"),
    RemoteReleaseToast("+T"),

    //Backup & Restore
    BackupEntranceExistFile("14-01A"),
    BackupEntranceEmptyFile("14-01B"),
    RestoreErrorTransfer("14-01M"),
    RestoreErrorCamera("14-01N"),
    BackupFile("14-01O"),
    BackupDelete("14-01Q"),
    RestoreStart("14-01S"),
    BackupError("14-01H"),
    BackupStart("14-02A"),
    BackupEdit("14-02B"),
    /**
     * The backup toasts use two-digit suffixes, +T01 to +T03. As strings these never equal the +T1
     * to +T3 ids of other toasts, even though the numbers match.
     */
    BackupSuccessToast("+T01"),
    RestoreSuccessToast("+T02"),
    BackupDeleteSuccessToast("+T03"),
    BackupRename("14-03"),

    ActivityRecodeConfig("50-10"),
    /**
     * 16-03 is also the id of FWUpdateUserPolicy in the firmware group, so these two entries
     * report the same value.
     */
    UserPolicy("16-03"),
    FWTransferComplete("16-05"),

    //FirmWare update
    FWUpdateStart("16-01A"),
    FWUpdateOutOfStorage("16-01B"),
    FWUpdateMoreInfoFWUpdate("16-01C"),
    FWUpdateLatestFirmware("16-02"),
    FWUpdateUserPolicy("16-03"),
    FWDownloadProgress("16-04A"),
    FWUpdateProgress("16-04B"),
    FWUpdateErrorDialog("16-04C"),
    FWUpdateCameraBusyDialog("16-04E"),
    FWUpdateBatteryLevelDialog("16-04G"),
    FWUpdateLatestFirmwareDialog("16-04H"),
    FWUpdateSuspendDialog("16-04I"),
    FWUpdateDisconnectDialog("16-04J"),
    FWUpdateCancelDialog("116-04K"),

    ReceiveEntrance("17-01"),

    ReceiveAbort("17-02"),
    ReceiveMismatch("17-03"),

    //Support
    SupportMain("40-01A"),
    SupportContact("40-01B"),

    // login
    LoginNoneTab("50-02A"),
    LoginExistsTab("50-02D"),
    LoginFFMembersDialogWithoutTab("50-02F"),
    LoginFFMembersDialogWithTab("50-02G"),
    //Config
    ConfigurationCannotLoginCountry("50-01C"),
    ConfigurationLoginUser("A50-01A"),
    ConfigurationNotLoginUser("A50-01B"),
    ConfigurationNotLoginUserTokenError("+T1"),
    ConfigurationNotLoginUserDeleteUser("+T2"),
    ConfigurationInitialization("50-11"),
    OpenSourceLicence("50-12"),
    // カメラロール
    TimelineListNotLogin("31-01"),
    TimelineListWithoutRegion("31-01A"),
    TimelineListNotExistsLog("31-01C"),
    TimelineListExistsLog("31-01D"),
    TimelineListErrorGetInfo("31-01E"),
    TimelineListNotExistsCard("31-01F"),
    TimelineDetailEntrance("31-02"),
    TimelineDetailEntranceError("31-02A"),
    TimelineEntranceLoading("31-02B"),
    TimelineZoomImageEntrance("31-04"),
    TimelineZoomImageInformationCollapsed("31-04A"),
    TimelineZoomImageInformationExpanded("31-04B"),
    TimelineZoomImageLoading("31-04C"),
    TimelineDetailEditEntrance("31-06"),
    TimelineDetailEditErrorUpdate("31-06A"),
    TimelineDetailEditDeleteLocation("31-06B"),
    TimelineDetailEditDeleteRecord("31-06C"),
    TimelineDetailEditErrorDeleteLocation("31-06E"),
    TimelineDetailEditErrorDeleteRecord("31-06F"),
    TimelineDetailEditDiscardEditData("31-06G"),
    TimelineDetailEditErrorConvertThumbnail("31-06H"),
    TimelineDetailErrorEditNotExist("31-06I"),
    TimelineDetailMapInitialView("31-08"),
    TimelineUserDeletedError("31-07A"),
    TimelineRefreshTokenError("31-07B"),
    TimelineCardCreateManual("31-10"),
    TimelineCardCreateManualError("31-11"),
    // 撮影アクティビティ
    ActivityViewDisp("32-01"),
    ActivityViewDispError("32-01A"),
    ActivityViewDispLoading("32-01B"),
    ActivityLogInfoNonViewDisp("32-02"),

    NotExistXLog("50-04A"),
    /**
     * These three take +T1 to +T3, values already used by import and configuration toasts. For
     * example, a first-match search for +T1 returns ImportImageToastCompleteImport, not
     * DeleteErrorToast.
     */
    DeleteErrorToast("+T1"),
    ChangeUserNameErrorToast("+T2"),
    LogoutErrorToast("+T3"),
    Logout("50-04C"),
    Delete("50-04D"),
    ExistXLog("50-04G"),

    //Backup And Restore
    BackupDownloadConfirm("50-15C"),
    /**
     * Creating through uploading carry the A50 prefix, while BackupDownloadConfirm in the same
     * group uses the bare 50 code.
     */
    BackupDownloadCreating("A50-16"),
    BackupDownloadComplete("A50-17A"),
    BackupDownloadError("A50-17B"),
    BackupDownloadCancel("A50-17C"),
    BackupDownloadDisableGoogleDrive("A50-17D"),
    BackupUploading("A50-18"),

    //ChangeCountryResidence
    ChangeCountryResidence("50-13A"),
    ChangeCountryResidenceLogout("50-13B"),

    //EditDeviceName
    EditDeviceName("50-07A"),

    //EditUserName
    EditUserName("50-04B"),

    //EditNewUserName
    EditNewUserName("50-05A"),

    /**
     * The log transfer ids run from 15-00 to 15-05, with 15-02 split into lettered states A to G.
     */
    FuncLogTransferReadingLogFile("15-00"),
    FuncLogTransferLogTransfer("15-01"),
    FuncLogTransferLogTransferring("15-02A"),
    FuncLogTransferFinishLogTransfer("15-02B"),
    FuncLogTransferCancelDialog("15-02C"),
    FuncLogTransferFailedLogTransfer("15-02D"),
    FuncLogTransferOthersFailure("15-02E"),
    FuncLogTransferMiddleCompleted("15-02F"),
    FuncLogTransferNonTransfer("15-02G"),
    FuncLogTransferNotExist("15-03"),
    FuncLogTransferNonSettingLog("15-04"),
    FuncLogTransferUnauthenticated("15-05"),

    FirstBoot("00-07"),

    PrivacySetting("50-06"),

    XAppCanDoFromSupport("40-02"),
    HowToUseAutoTransfer("40-03"),
    HowToUseShootingActivity("40-04"),

    XAppCanDoFromFirstBoot("40-05"),
    HowToUseShootingActivityShort("40-06"),

    ImageDestinationSetting("50-08"),
    LocationInformation("50-09"),
    UserPrivacyPolicy("50-03A"),
    UserAgreement("50-14"),
    ForceUpdateNotice("00-01B"),

    /**
     * Plain +T equals the ids of CameraConnectEntranceCompleteAutoTransferToast and
     * RemoteReleaseToast, both declared earlier, so a search by id for +T returns the
     * auto-transfer toast, not this entry. ToastQuitApp below has +T99, which no other entry uses.
     */
    ToastCommonID("+T"),
    //Quit
    ToastQuitApp("+T99")
}
