/*
 * JvmName fixes the generated class name so Java callers reach this property through
 * PrivacySettingActivityForBootKt.
 */
@file:JvmName("PrivacySettingActivityForBootKt")

package com.elsadex.xapp.ui.configuration

import com.elsadex.xapp.R

/**
 * Holds a header row followed by two switch and text pairs, with both switches starting on. Being
 * a top-level var, a replacement list is seen by every reader.
 */
var privacySettingRowItems = listOf(
    PrivacySettingRowItem(PrivacySettingRowType.Header, R.string._00_07_002, R.string._00_07_010),
    PrivacySettingRowItem(PrivacySettingRowType.Switch, R.string._00_07_003, isOn = true),
    PrivacySettingRowItem(PrivacySettingRowType.Text, R.string._00_07_004, R.string._Glossary_015),
    PrivacySettingRowItem(PrivacySettingRowType.Switch, R.string._00_07_005, isOn = true),
    PrivacySettingRowItem(PrivacySettingRowType.Text, R.string._00_07_006, R.string._Glossary_015)
)
