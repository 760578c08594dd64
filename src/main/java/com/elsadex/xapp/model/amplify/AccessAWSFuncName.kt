/*
 * Names of the backend functions the app can call, each mapped to the raw string used to build a
 * request's API name. AmplifyRequest formats rawValue together with the region into the final API
 * name, so the raw string decides which endpoint a call reaches, not the constant's name.
 */
package com.elsadex.xapp.model.amplify

/**
 * rawValue is declared var, so assigning it changes the API name for every later request built
 * from that constant.
 */
enum class AccessAWSFuncName(var rawValue: String) {
    XLOG("xlog"),
    ACTIVITY_DAILY_REGISTTHUMBNAIL("activity_daily_registthumbnail"),
    ACTIVITY_GETDAILYTZ("activity_getdailytz"),
    ACTIVITY_GETLIFETIME( "activity_getlifetime"),
    ACTIVITY_DAILY_GETTHUMBNAIL("activity_daily_getthumbnail"),
    ACTIVITY_DAILY_GETGPS("activity_daily_getgps"),
    TIMELINE_LIST("timeline_list"),
    TIMELINE("timeline"),
    TIMELINE_CHECK("timeline_check"),
    TIMELINE_GLOBAL_CHECK("timeline_global_check"),
    /**
     * The raw value has no timeline_ prefix, unlike the neighbouring timeline constants, so don't
     * derive it from the constant name.
     */
    TIMELINE_MANUALCREATE("manualcreate"),
    ACTIVITY_MODIFYDAILYTZ("activity_modifydailytz"),
    ACTIVITY_DAILY_MODIFYTHUMBNAIL("activity_daily_modifythumbnail"),
    ACTIVITY_DAILY_DELETETHUMBNAIL("activity_daily_deletethumbnail"),
    DELETEUSER("deleteuser"),
    DELETE_DEVICE_INFO("deletedeviceinfo"),
    ACTIVITY_DELETEDAILYTZ("activity_deletedailytz"),
    ACTIVITY_DAILY_DELETEGPS("activity_daily_deletegps"),
    USER_LOGIN("user_login"),
    USER_LOGOUT("user_logout"),
    REGISTUSER("registuser"),
    MODIFYUSER("modifyuser"),
    TIMELINE_GLOBAL("timeline_global"),
    TIMELINE_GLOBAL_LIST("timeline_global_list"),
    LOGDOWNLOAD_GETYEAR_LIST("logdownload_getyear_list"),
    LOGDOWNLOAD_GETPROGRESS("logdownload_getprogress"),
    LOGDOWNLOAD_RECEPTION("logdownload_reception"),
    CAMERA_LIST("camera_list"),
    FILEUPLOAD("fileupload"),
    EQUIPMENT_LIST("equipment_list"),
    INTEGRATION("integration"),
    USER_STATUS("user_status"),
    FILTER_MANAGER_INFO("filter_manager_info"),
    MOVING_DATA_RECEPTION("moving_data_reception"),
    MOVING_DATA_CANCEL("moving_data_cancel"),
    ENCRYPTION("encryption"),
    SUBJECT_ANALYSIS("subjectanalysis");
}
