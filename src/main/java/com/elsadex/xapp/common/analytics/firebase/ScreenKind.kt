/*
 * Gives every screen, dialog and toast a fixed string id. Each constant carries its code in the
 * immutable id property, and the constant's own name is separate from that code. No member besides
 * id is declared. Ids are not unique across constants, and they mix coded forms such as "10-14A",
 * "A10-17" and "A10_58" with toast codes like "+T1" and worded ids like "GEAR_LIST", so an id
 * string cannot always be mapped back to one constant. Declaration order is not id order, which
 * matters to anything that sorts or stores constants by ordinal.
 */
package com.elsadex.xapp.common.analytics.firebase

/**
 * id is a constructor val, so it is fixed per constant and compared case-sensitively like any
 * String. valueOf works on the constant name, not on id: valueOf("10-02") throws
 * IllegalArgumentException, while valueOf("TryPairingMoveFromConnect") returns the constant.
 */
enum class ScreenKind(val id: String) {

    /**
     * Unspecified is declared first, so its ordinal is 0 and values()[0] returns it. Its id is a
     * plain word rather than a screen code, so it clashes with no coded id below.
     */
    Unspecified("unspecified"),
    /**
     * Each NG and OK pair shares a stem and differs only in the final letter, for example
     * "A10-16A" against "A10-16F". A prefix test on "A10-16" matches both, while the full id tells
     * them apart.
     */
    FirstPermitNG("A00-08A"),
    FirstPermitOK("A00-08F"),
    PermitNG("A10-16A"),
    PermitOK("A10-16F"),

    BluetoothOff("A10-17"),

    /**
     * The two location-off constants have unrelated ids ("A10-18B" and "A10-50"), so grouping them
     * needs the constants themselves rather than a shared id prefix.
     */
    LocationOffAndroid11("A10-18B"),

    LocationOffAndroid12OrLater("A10-50"),

    WifiOff("A10-19"),

    TryPairingMoveFromConnect("10-02"),
    TryPairingSecureConnect("10-02B"),
    TryPairingSecureConnectCancelModal("10-02C"),
    TryPairingSuccess("10-03A"),
    /**
     * "10-03B" here and UsbGuideFromPairing's "A10-03B" differ only by the leading letter, so ids
     * must be compared exactly; a suffix or contains test on "10-03B" would match both.
     */
    TryPairingInputCameraName("10-03B"),
    TryPairingFailedParingNotFoundCamera("10-04"),
    TryPairingMoveFromFailPairing("10-05"),
    NavigateView("10-06A"),
    NavigateNotSupportView("10-06B"),
    NavigateFwVersionView("10-06C"),
    NavigateCardOnlyView("10-06D"),
    NavigateOtherAppView("10-06E"),

    CameraSettingEntranceConnected("10-13B"),
    CameraSettingEntranceDisconnected("10-13F"),
    CameraSettingDeleteCamera("10-13G"),
    CameraSettingLogNavigation("10-13H"),

    /**
     * CameraSettingLogMemorySet and CameraSettingLogRecEntrance below both use "10-14A". A lookup
     * that scans values() in order and stops at the first id match returns
     * CameraSettingLogMemorySet for that string every time.
     */
    CameraSettingLogMemorySet("10-14A"),
    BLEConnectionError("10-11A"),
    WiFiConnectionError("10-12A"),

    WiFiConnectionVPNError("A10-12C"),

    BLEConnectionErrorInfo("10-11B"),
    WiFiConnectionErrorInfo("10-12B"),

    /**
     * These ids are single letters. An exact match on "A" finds only
     * ConnectionErrorTypeTextWithMovie, but a startsWith("A") test would also hit ids such as
     * "A10-17".
     */
    ConnectionErrorTypeTextWithMovie("A"),
    ConnectionErrorTypeText("B"),

    CameraSettingLogRecEntrance("10-14A"),
    CameraSettingLogRecErrorApply("10-14C"),

    CameraSettingChangeName("10-15A"),
    CameraSettingNameInputErrorApply("10-15C"),

    CameraSettingResizeRateEntrance("10-22A"),
    CameraSettingResizeRateErrorApply("10-22C"),

    IPTCInfoList("10-23A"),
    IPTCInfoUnregisteredCurrent("10-23B"),
    IPTCInfoDelete("10-23C"),
    IPTCInfoDialogDelete("10-23D-1"),
    IPTCInfoDialogError("10-23D-2"),
    IPTCInfoDisconnected("10-23E"),
    IPTCInfoDeleteDisconnected("10-23F"),
    /**
     * Toast ids carry no screen code, and "+T1" is also used by toasts in other groups, for
     * example ImportImageToastCompleteImport and ConfigurationNotLoginUserTokenError. A shared
     * name stem does not imply a shared code: IPTCInfoToastCameraBusy is "+T1", while
     * IPTCEditToastCameraBusy is "+T4".
     */
    IPTCInfoToastCameraBusy("+T1"),
    IPTCInfoToastDeleteCameraProfileSuccess("+T2"),
    IPTCInfoToastDeleteAppProfileSuccess("+T3"),

    IPTCEdit("10-24A"),
    IPTCEditAllEmpty("10-24B"),
    IPTCEditDialogSet("10-24C-1"),
    IPTCEditDialogDuplication("10-24C-2"),
    IPTCEditDialogErase("10-24C-3"),
    IPTCEditDialogDestruction("10-24C-4"),
    IPTCEditDialogError("10-24C-5"),
    IPTCEditInputError("10-24D"),
    IPTCEditShowKeyboard("10-24E"),
    IPTCEditCameraDisconnect("10-24H"),
    IPTCEditToastRestoreSuccess("+T1"),
    IPTCEditToastSaveSuccess("+T2"),
    IPTCEditToastEraseSuccess("+T3"),
    IPTCEditToastCameraBusy("+T4"),

    /**
     * The 10-8x confirmation ids are spread over the enum in declaration order "10-83" (here),
     * "10-82" (ConfirmNormalBootImportImage), "10-80" (ConfirmNormalBoot) and "10-81"
     * (ConfirmPowerKeyDialog). Ordinal order therefore does not follow id order.
     */
    ConfirmPowerKeyFwUpdateDialog("10-83"),

    ImportImage3Column("11-01A"),
    ImportImage1Column("11-01B"),
    ImportImageFiltered("11-01C"),
    ImportImageConfirmFinishDialog("11-01D"),
    ImportImageUsbDisconnect("11-01E"),
    ImportImageLoadThumbnail("11-01F"),
    ImportImageThumbReadingByUsb("11-01J"),
    ImportImageToastCompleteImport("+T1"),
    ImportImageToastInterruptionImport("+T2"),
    ImportImageToastFailFiltering("+T3"),
    ImportImageToastSwitchCardDuringFiltering("+T4"),
    ImportImageToastFailCameraCommunication("+T5"),
    ConfirmNormalBootImportImage("10-82"),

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

    /**
     * "11-01H" is declared after "11-07", another case where sorting by ordinal and sorting by id
     * give different orders.
     */
    ImportImageResizeRateDialog("11-01H"),

    ApConnectionFailed("A10-20C"),
    WiFiConnectionWaiting("A10-20D"),

    CameraConnectEntranceConnectedBluetooth("10-09A"),

    CameraConnectEntranceDisconnectedBluetooth("10-09D"),
    CameraConnectEntranceDisconnectedBluetoothToast("+T1"),

    CameraConnectEntranceDeletedEntryCameraToast("+T4"),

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

    CameraConnectAutoImageNotificationToolTip("10_60"),

    /**
     * A bare "+T" with no digit is shared with RemoteReleaseToast and ToastCommonID. Under string
     * equality it differs from "+T1", but a startsWith("+T") test matches every id that begins
     * with "+T".
     */
    CameraConnectEntranceCompleteAutoTransferToast("+T"),
    CameraConnectEntranceStandbyBluetooth("10-09X"),
    CameraConnectUsbCameraCard("10-09Y"),
    ConfirmNormalBoot("10-80"),

    CameraConnectEntranceUsbDisconnectToast("+T3"),

    /**
     * These two ids begin with a dash and carry no screen number, unlike the "12-xx" live-view ids
     * that follow.
     */
    LiveViewOrientationLeft("-L1"),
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

    ScreenId_ErrorNonSDHotSwap("12-12F"),
    Release("13-01A"),
    TappingRelease("13-01B"),
    Hold("13-01C"),
    DisConnect("13-02"),
    RemoteReleaseToast("+T"),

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
     * Backup toast ids use two digits, so "+T01" and the "+T1" used elsewhere are different
     * strings under equals.
     */
    BackupSuccessToast("+T01"),
    RestoreSuccessToast("+T02"),
    BackupDeleteSuccessToast("+T03"),
    BackupRename("14-03"),

    ActivityRecodeConfig("50-10"),
    /**
     * "16-03" is the id of both UserPolicy and FWUpdateUserPolicy further down, so the id alone
     * cannot tell the two constants apart.
     */
    UserPolicy("16-03"),

    FWTransferComplete("16-05"),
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


    SupportMain("40-01A"),
    SupportContact("40-01B"),


    LoginNoneTab("50-02A"),
    LoginExistsTab("50-02D"),
    LoginFFMembersDialogWithoutTab("50-02F"),
    LoginFFMembersDialogWithTab("50-02G"),
    /**
     * From here the login and integration dialogs use worded, hyphen-separated ids instead of
     * numbered codes. Matching is case-sensitive, so "integration-back-dialog" does not equal this
     * constant's id.
     */
    LoginBackConfirmationDialog("Integration-Back-dialog"),
    LoginIntegrationConfirmationDialog("Integration-Login-dialog"),
    IntegrationSameAccountErrorDialog("Integration-Same-Account-dialog"),
    IntegrationGoogleConfirmationDialog("Integration-Google-Confirm-dialog"),
    LoginUserTokenErrorDialog("Login-User-Token-Dialog"),
    LoginUserDeleteErrorDialog("Login-User-Delete-Dialog"),
    LoginCreateUserFacebookErrorDialog("Login-Create-User-Facebook-Dialog"),
    LoginMovingErrorDialog("Login-Error-Moving-dialog"),
    LoginNeedLoginErrorDialog("Login-Error-Need-Login-dialog"),
    ConfigurationCannotLoginCountry("50-01C"),
    ConfigurationLoginUser("A50-01A"),
    ConfigurationNotLoginUser("A50-01B"),
    ConfigurationNotLoginUserTokenError("+T1"),
    ConfigurationNotLoginUserDeleteUser("+T2"),
    ConfigurationAccountIntegrationSuccess("+T3"),
    ConfigurationAccountIntegrationSuspend("+T4"),
    ConfigurationAccountIntegrationError("+T5"),
    /**
     * "50-11" is also the id of AutoFWUpdate, so both constants report the same string.
     */
    ConfigurationInitialization("50-11"),
    ConfigurationMovingErrorDialog("UserInfo-Moving-dialog"),
    ConfigurationNeedLoginErrorDialog("UserInfo-Need-Login-dialog"),
    OpenSourceLicence("50-12"),


    TimelineListNotLogin("31-01"),
    TimelineListWithoutRegion("31-01A"),
    TimelineListNotExistsLog("31-01C"),
    TimelineListExistsLog("31-01D"),
    TimelineListErrorGetInfo("31-01E"),
    TimelineListNotExistsCard("31-01F"),
    TimelineListAccountIntegration("Timeline-Integration"),
    TimelineListAccountMoving("Timeline-Moving"),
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
    TimelineDetailEditMovingErrorDialog("TimelineDetailEdit-Moving-Dialog"),
    TimelineDetailEditNeedLoginErrorDialog("TimelineDetailEdit-Need-Login-Dialog"),
    TimelineDetailErrorEditNotExist("31-06I"),
    TimelineDetailErrorAccountIntegration("TimelineDetail-Integration-Dialog"),
    TimelineDetailNeedLoginErrorDialog("TimelineDetail-Need-Login-Dialog"),
    TimelineDetailMapInitialView("31-08"),
    TimelineDetailMapNeedLoginErrorDialog("TimelineDetailMap-Need-Login-Dialog"),
    TimelineUserDeletedError("31-07A"),
    TimelineRefreshTokenError("31-07B"),
    TimelineCardCreateManual("31-10"),
    TimelineCardCreateManualError("31-11"),
    TimelineAccountIntegrationError("Timeline-Integration-Dialog"),
    TimelineMovingErrorDialog("Timeline-Moving-Dialog"),
    TimelineNeedLoginErrorDialog("Timeline-Need-Login-Dialog"),

    ActivityViewDisp("32-01"),
    ActivityViewDispError("32-01A"),
    ActivityViewDispLoading("32-01B"),
    ActivityViewSummarizeShare("32-01C"),
    ActivityViewSummarizeCreateErrorDialog("32-01D"),
    ActivityViewSummarizeSaveErrorDialog("32-01E"),
    ActivityViewSummarizeShareErrorDialog("32-01F"),
    ActivityLogInfoNonViewDisp("32-02"),
    ActivityNeedLoginErrorDialog("Activity-Need-Login-dialog"),

    /**
     * The "+T1" to "+T3" toasts here repeat codes already used by the IPTC, import and
     * configuration toasts.
     */
    NotExistXLog("50-04A"),
    DeleteErrorToast("+T1"),
    ChangeUserNameErrorToast("+T2"),
    LogoutErrorToast("+T3"),

    Logout("50-04C"),
    Delete("50-04D"),
    Integration("Integration-dialog"),
    RunningIntegration("Integration-running-dialog"),
    ExistXLog("50-04G"),

    BackupDownloadConfirm("50-15C"),
    BackupDownloadCreating("A50-16"),
    BackupDownloadComplete("A50-17A"),
    BackupDownloadError("A50-17B"),
    BackupDownloadCancel("A50-17C"),
    BackupDownloadDisableGoogleDrive("A50-17D"),
    BackupUploading("A50-18"),

    ChangeCountryResidence("50-13A"),

    ChangeCountryResidenceLogout("50-13B"),

    EditDeviceName("50-07A"),

    EditUserName("50-04B"),

    EditNewUserName("50-05A"),

    EditNeedLoginErrorDialog("Text-Input-Error-Need-Login-dialog"),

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

    AutoFWUpdate("50-11"),

    UserPrivacyPolicy("50-03A"),
    UserAgreement("50-14"),

    ActivityRecordExportImport("50-21"),
    ActivityRecordImportConfirm("50-21A"),
    ActivityRecordExportImportCreating("50-21B"),
    ActivityRecordExportImportImported("50-21C"),
    ActivityRecordImportCancelError("50-21D"),
    ActivityRecordExportImportError("50-21E"),
    ActivityRecordImportCanceled("50-21F"),

    ActivityRecordExportConfirmationDialog("50-22"),

    /**
     * The Bluetooth, notification, location and file-media ids use underscores ("A10_58"), while
     * most other coded ids use hyphens ("A10-17"). Code that splits ids on '-' sees each
     * underscore id as a single part.
     */
    BluetoothAndroid11FirstTime("A10_58"),
    BluetoothAndroid11AfterSecond("A10_61"),

    BluetoothAndroid12OrLaterFirstTime("A10_51"),
    BluetoothAndroid12OrLaterAfterSecond("A10_55"),

    NotificationAll("A00_15"),

    NotificationAutoImageFirstTime("A10_40"),

    NotificationAutoImageAfterSecond("A10_44"),

    LocationForWhileUsingTheAppFirstTime("A10_31"),

    LocationForWhileUsingTheAppAfterSecond("A10_37"),

    LocationForAllTheTime("A10_33"),

    FileMediaForWriteAndroid12OrEarlierFirstTime("A11_10A"),

    FileMediaForWriteAndroid12OrEarlierAfterSecond("A11_14A"),

    FileMediaForWriteAndroid13OrLaterFirstTime("A11_10B"),

    FileMediaForWriteAndroid13OrLaterAfterSecond("A11_14B"),

    FileMediaForReadAndroid12OrEarlier("A31_14A"),

    FileMediaForReadAndroid13OrLater("A31_14B"),

    ForceUpdateNotice("00-01B"),

    TermsAndPrivacyPolicyAgreement("00-04E"),

    TermsAgreement("00-04C"),

    PrivacyPolicyAgreement("00-04D"),

    UpdateUserAgreement("00-05A"),

    UpdateUserPrivacyPolicy("00-06A"),

    /**
     * PrintsGifts ids are mixed-case words, and the error dialog's id is the screen id with
     * "_Error" appended.
     */
    PrintsGifts("PrintsGifts"),

    PrintsGiftsErrorDialog("PrintsGifts_Error"),

    /**
     * Each per-tab toast id joins an upper-case word with "+T". Because these ids do not start
     * with "+T", a prefix test for the numbered toast codes leaves them out.
     */
    ConnectToast("CONNECT+T"),
    GearToast("GEAR+T"),
    TimelineToast("TIMELINE+T"),
    ActivityToast("ACTIVITY+T"),
    ConfigurationToast("CONFIGURATION+T"),

    /**
     * Gear, vital and activity-photo ids are upper-case words joined by underscores, and numbered
     * variants append "-N", as in "VITAL_EDIT" and "VITAL_EDIT-1". Splitting on '-' leaves the
     * base word first.
     */
    GearList("GEAR_LIST"),
    GearAddNoGear("GEAR_ADD_NO_GEAR"),
    GearAddSelectCategory1("GEAR_ADD_SELECT_CATEGORY-1"),
    GearAddSelectCategory2("GEAR_ADD_SELECT_CATEGORY-2"),
    VitalEdit("VITAL_EDIT"),
    VitalEdit1("VITAL_EDIT-1"),
    VitalEditDialog1("VITAL_EDIT_DIALOG-1"),
    VitalEditDialog2("VITAL_EDIT_DIALOG-2"),
    VitalMaintenancePolicy("VITAL_MAINTENANCE_POLICY"),
    VitalMaintenancePolicyDialog("VITAL_MAINTENANCE_POLICY_DIALOG"),
    VitalMaintenance("VITAL_MAINTENANCE"),
    VitalMaintenanceDialog("VITAL_MAINTENANCE_DIALOG"),
    VitalView("VITAL_VIEW"),
    VitalViewConnected("VITAL_VIEW_CONNECTED"),
    VitalViewDisconnected("VITAL_VIEW_DISCONNECTED"),
    VitalView1("VITAL_VIEW-1"),
    VitalViewDialog("VITAL_VIEW_DIALOG"),
    VitalImportExport("VITAL_IMPORT_EXPORT"),
    VitalImportExport1("VITAL_IMPORT_EXPORT-1"),
    VitalImportExportDialog2("VITAL_IMPORT_EXPORT_DIALOG-2"),
    VitalImportExportDialog3("VITAL_IMPORT_EXPORT_DIALOG-3"),
    VitalRemoteDialog("VITAL_VIEW_REMOTE_DIALOG"),
    ActivityPhotoList("ACTIVITY_PHOTO_LIST"),
    ActivityPhotoList1("ACTIVITY_PHOTO_LIST-1"),
    ActivityPhotoList2("ACTIVITY_PHOTO_LIST-2"),
    ActivityNoPhoto("ACTIVITY_NO_PHOTO"),
    ActivityPhotoNoPermission("ACTIVITY_PHOTO_NO_PERMISSION"),
    ActivityPhotoZoomImage("ACTIVITY_PHOTO_ZOOM_IMAGE"),
    ActivityPhotoZoomImage2("ACTIVITY_PHOTO_ZOOM_IMAGE-2"),
    ActivityPhotoZoomImage3("ACTIVITY_PHOTO_ZOOM_IMAGE-3"),
    ActivityPhotoZoomImage4("ACTIVITY_PHOTO_ZOOM_IMAGE-4"),
    ActivityPhotoList3("ACTIVITY_PHOTO_LIST-3"),
    ActivityPhotoList4("ACTIVITY_PHOTO_LIST-4"),
    ActivityPhotoDialog4("ACTIVITY_PHOTO_DIALOG-4"),
    ActivityPhotoDialog5("ACTIVITY_PHOTO_DIALOG-5"),
    ActivityPhotoDialog6("ACTIVITY_PHOTO_DIALOG-6"),
    ActivityPhotoDialog7("ACTIVITY_PHOTO_DIALOG-7"),
    ActivityPhotoZoomImage5("ACTIVITY_PHOTO_ZOOM_IMAGE-5"),
    ActivityPhotoZoomImage6("ACTIVITY_PHOTO_ZOOM_IMAGE-6"),
    ConfirmPowerKeyDialog("10-81"),
    ImportImageKebabMenu("IMPORT_IMAGE_KEBAB_MENU"),
    ImportImageSelectLayout("IMPORT_IMAGE_SELECT_LAYOUT"),
    ImportImageConfirmSlotChange("IMPORT_IMAGE_CONFIRM_SLOT_CHANGE"),
    /**
     * ToastCommonID shares "+T" with two earlier toasts. ToastQuitApp's "+T99" is the only
     * two-digit toast code that does not start with 0.
     */
    ToastCommonID("+T"),
    ToastQuitApp("+T99"),

    /**
     * The USB ids extend the "10-09" series with two-letter suffixes. Plain string comparison puts
     * "10-09AA" before "10-09Z" because 'A' sorts before 'Z'.
     */
    UsbOpenError("10-09Z"),

    UsbConnectModeChange("10-09AA"),

    UsbWebCamModeError("A10-09AB"),

    UsbConnectModeTetherShootingFixed("10-09AD"),

    UsbGuideFromConfig("A50-19"),

    UsbGuideFromPairing("A10-03B"),

    UsbGuideNotSupport("A10-03C"),

    REDFWConnectCameraCard("10-09AF"),
    REDFWDeleteDialog("10-09AG"),

    PairingUpdateAppDialog("A10-09AJ"),

    REDFWWithDeviceNameIncludedColonDetectCameraCard("A10-09AK"),

    CameraConnectUpdateAppDialog("A10-09AH"),

    /**
     * The deletion-dialog suffixes are declared in the order AN, AW, AL, AV, AP, AQ, AR, so they
     * are not alphabetical either.
     */
    TryPairingBluetoothDeletionDialog("10-09AN"),
    TryPairingConfirmDeletionDialog("10-09AW"),
    PairingFailBluetoothDeletionDialog("10-09AL"),
    PairingFailConfirmDeletionDialog("10-09AV"),
    CameraSettingDeleteCameraBluetoothDeletionDialog("10-09AP"),
    CameraSettingDeleteCameraConfirmDeletedDevice("10-09AQ"),
    CameraSettingDeleteCameraConfirmDeletionDialog("10-09AR"),

    InitializeSettingsNavigationDialog("A10-09AS"),

    InitializeDeviceInfoDeletionConfirmationDialog("A10-09AT"),

    InitializeDeviceInfoRetentionDialog("A10-09AU"),

    DataActApplicableDialog("50-01D"),

    DataActNotApplicableDialog("50-01E"),

    /**
     * This is the last constant and has no semicolon after it, so adding a property or function to
     * the enum body needs a ';' after this entry. Inserting a constant anywhere shifts the
     * ordinals of every constant after it.
     */
    UserSurveyAnswers("60-01")
}
