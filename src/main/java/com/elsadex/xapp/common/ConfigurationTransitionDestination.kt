package com.elsadex.xapp.common

/**
 * Transition destination of configuration item.
 */
enum class ConfigurationTransitionDestination {

    // Login.
    Login,

    // UserInfo.
    UserInfo,

    // Residence.
    Residence,

    // Privacy setting.
    PrivacySetting,

    // Text input.
    TextInput,

    // Image destination.
    ImageDestination,

    // Location update interval.
    LocationUpdateInterval,

    // Auto FW Update.
    AutoFWUpdate,

    // Import/Export.
    ExportImport,

    // Activity Configuration.
    ActivityConfiguration,

    // Open source.
    OpenSource,

    // Privacy policy.
    PrivacyPolicy,

    // Terms.
    Terms,

    // USB Connect Guide.
    UsbGuide,

    // Initialization.
    InitializingApp,

    // ActivityRecordExportImport.
    ActivityRecordExportImport,

    // None.
    None

}
