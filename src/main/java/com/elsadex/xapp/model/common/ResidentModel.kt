/*
 * Builds a per-instance table of residence entries, one per country code, and resolves a country
 * code to its entry. Construction sorts the table by countryNameKey and writes each entry's sorted
 * position into its index. It then copies the entries into residenceInfoList, and only after that
 * picks defaultResidenceInfo from the device language through a language-to-country map.
 * getSelectResidenceInfo returns the first entry in residenceInfoList whose countryCode equals the
 * argument, or defaultResidenceInfo when nothing matches. Every field that init reads is declared
 * above the init block, so it is already set when init runs.
 */
package com.elsadex.xapp.model.common

import com.elsadex.xapp.R

/**
 * Each instance builds its own ResidenceInfo objects, because RESIDENCE_INFO_LIST is an instance
 * property, not a companion one. The index values written during init therefore touch only this
 * instance's entries. Across the 52 entries, qaUrl is QA_URL_EN everywhere except JP and XX.
 * isSendWarranty is false in every entry, and isHelpBadge is false only for CA, US and JP.
 * warrantyUrl is 0 except for IN, ID, JP, ML, TH and VN, which pass an R.string id. Only FR, DE
 * and IE pass a non-empty localeCode.
 */
class ResidentModel {

    // 言語コードから国コードへのマッピング
    private val DEFAULT_COUNTRY_DICTIONARY = mapOf(
        "ja"    to "jp",
        "it"    to "it",
        "id"    to "id",
        "es"    to "es",
        "th"    to "th",
        "de"    to "de",
        "fr"    to "fr",
        "ru"    to "ru",
        "zh-CN" to "cn",
        "en-US" to "us",
        "en-GB" to "gb",
        "ko"    to "kr",
        "tr"    to "tr"
    )

    //QA用URL
    private val QA_URL_EN = "https://digitalcamera-support-en.elsadex.com/"
    /**
     * Only the JP entry passes this as qaUrl. Every other entry except XX takes QA_URL_EN, so
     * editing this value changes the result for that single residence. The JP entry is also the
     * only one that combines isHelpBadge false with a non-zero warrantyUrl.
     */
    private val QA_URL_JA = "https://digitalcamera-support-ja.elsadex.com/"
    /**
     * Only the XX entry uses this empty qaUrl. Code that reads qaUrl from a looked-up entry has to
     * handle an empty string for that entry. That can be the default entry: a device language
     * missing from DEFAULT_COUNTRY_DICTIONARY makes getDefaultCountryCode return
     * CountryCode.XX.value, and that code is then looked up like any other.
     */
    private val QA_URL_BLANK = ""
    /**
     * Only the JP entry passes maintenanceUrl. Every other entry omits that named argument and so
     * gets whatever default ResidenceInfo declares for it. To give another residence a maintenance
     * link, add maintenanceUrl to that entry. Changing this value alone affects only JP.
     */
    private val MAINTENANCE_URL_JA = "https://fujifilm-x.com/ja-jp/repair-form-redirect/"

    //居住地情報
    private val RESIDENCE_INFO_LIST = arrayOf(
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.AT.value,
            "_00_03A_002",
            region = com.elsadex.xapp.common.CountryCode.AT.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_at,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_401),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.BE.value,
            "_00_03A_003",
            region = com.elsadex.xapp.common.CountryCode.BE.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_be,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_402),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.BG.value,
            "_00_03A_004",
            region = com.elsadex.xapp.common.CountryCode.BG.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_bg,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_403),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.HR.value,
            "_00_03A_005",
            region = com.elsadex.xapp.common.CountryCode.HR.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_hr,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_404),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.CY.value,
            "_00_03A_006",
            region = com.elsadex.xapp.common.CountryCode.CY.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_cy,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_405),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.CZ.value,
            "_00_03A_007",
            region = com.elsadex.xapp.common.CountryCode.CZ.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_cz,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_406),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.DK.value,
            "_00_03A_008",
            region = com.elsadex.xapp.common.CountryCode.DK.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_dk,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_407),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.EE.value,
            "_00_03A_009",
            region = com.elsadex.xapp.common.CountryCode.EE.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_ee,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_408),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.FI.value,
            "_00_03A_010",
            region = com.elsadex.xapp.common.CountryCode.FI.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_fi,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_409),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.FR.value,
            "_00_03A_011",
            region = com.elsadex.xapp.common.CountryCode.FR.awsApiRegion,
            localeCode = "fr",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_fr,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_410),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.DE.value,
            "_00_03A_012",
            region = com.elsadex.xapp.common.CountryCode.DE.awsApiRegion,
            localeCode = "de",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_de,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_411),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.GR.value,
            "_00_03A_013",
            region = com.elsadex.xapp.common.CountryCode.GR.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_gr,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_412),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.HU.value,
            "_00_03A_014",
            region = com.elsadex.xapp.common.CountryCode.HU.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_hu,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_413),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.IS.value,
            "_00_03A_015",
            region = com.elsadex.xapp.common.CountryCode.IS.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_is,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_414),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.IE.value,
            "_00_03A_016",
            region = com.elsadex.xapp.common.CountryCode.IE.awsApiRegion,
            localeCode = "ie",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_ie,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_415),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.IT.value,
            "_00_03A_017",
            region = com.elsadex.xapp.common.CountryCode.IT.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_it,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_416),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.LV.value,
            "_00_03A_018",
            region = com.elsadex.xapp.common.CountryCode.LV.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_lv,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_417),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.LI.value,
            "_00_03A_019",
            region = com.elsadex.xapp.common.CountryCode.LI.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_li,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_418),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.LT.value,
            "_00_03A_020",
            region = com.elsadex.xapp.common.CountryCode.LT.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_lt,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_419),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.LU.value,
            "_00_03A_021",
            region = com.elsadex.xapp.common.CountryCode.LU.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_lu,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_420),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.MT.value,
            "_00_03A_022",
            region = com.elsadex.xapp.common.CountryCode.MT.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_mt,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_421),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.NL.value,
            "_00_03A_023",
            region = com.elsadex.xapp.common.CountryCode.NL.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_nl,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_422),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.NO.value,
            "_00_03A_024",
            region = com.elsadex.xapp.common.CountryCode.NO.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_no,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_423),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.PL.value,
            "_00_03A_025",
            region = com.elsadex.xapp.common.CountryCode.PL.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_pl,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_424),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.PT.value,
            "_00_03A_026",
            region = com.elsadex.xapp.common.CountryCode.PT.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_pt,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_425),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.RO.value,
            "_00_03A_027",
            region = com.elsadex.xapp.common.CountryCode.RO.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_ro,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_426),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.SK.value,
            "_00_03A_028",
            region = com.elsadex.xapp.common.CountryCode.SK.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_sk,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_427),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.SI.value,
            "_00_03A_029",
            region = com.elsadex.xapp.common.CountryCode.SI.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_si,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_428),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.ES.value,
            "_00_03A_030",
            region = com.elsadex.xapp.common.CountryCode.ES.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_es,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_429),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.SE.value,
            "_00_03A_031",
            region = com.elsadex.xapp.common.CountryCode.SE.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_se,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_430),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.CH.value,
            "_00_03A_031A",
            region = com.elsadex.xapp.common.CountryCode.CH.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_ch,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_430A),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.TR.value,
            "_00_03A_031B",
            region = com.elsadex.xapp.common.CountryCode.TR.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_tr,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_430B),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.GB.value,
            "_00_03A_032",
            region = com.elsadex.xapp.common.CountryCode.GB.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_gb,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_431),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.RU.value,
            "_00_03A_033",
            region = com.elsadex.xapp.common.CountryCode.RU.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_ru,
            isAPN = false,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = false,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_432),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.X1.value,
            "_00_03A_034",
            region = com.elsadex.xapp.common.CountryCode.X1.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_x1,
            isAPN = false,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = false,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_433),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.CA.value,
            "_00_03A_035",
            region = com.elsadex.xapp.common.CountryCode.CA.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_ca,
            isAPN = true,
            isHelpBadge = false,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_434),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.US.value,
            "_00_03A_036",
            region = com.elsadex.xapp.common.CountryCode.US.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_us,
            isAPN = true,
            isHelpBadge = false,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_435),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.X2.value,
            "_00_03A_037",
            region = com.elsadex.xapp.common.CountryCode.X2.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_x2,
            isAPN = false,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = false,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_436),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.CN.value,
            "_00_03A_038",
            region = com.elsadex.xapp.common.CountryCode.CN.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_cn,
            isAPN = false,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = false,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_437),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.IN.value,
            "_00_03A_039",
            region = com.elsadex.xapp.common.CountryCode.IN.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_in,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = false,
            warrantyUrl = R.string._50_01A_138,
            cameraRegistrationUrl = R.string._50_01A_438),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.ID.value,
            "_00_03A_040",
            region = com.elsadex.xapp.common.CountryCode.ID.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_id,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = false,
            warrantyUrl = R.string._50_01A_139,
            cameraRegistrationUrl = R.string._50_01A_439),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.JP.value,
            "_00_03A_041",
            region = com.elsadex.xapp.common.CountryCode.JP.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_JA,
            supportUrl = R.string._support_url_jp,
            isAPN = true,
            isHelpBadge = false,
            isSendWarranty = false,
            isAgree = true,
            maintenanceUrl = MAINTENANCE_URL_JA,
            warrantyUrl = R.string._50_01A_140,
            cameraRegistrationUrl = R.string._50_01A_440),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.KR.value,
            "_00_03A_042",
            region = com.elsadex.xapp.common.CountryCode.KR.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_kr,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = false,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_441),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.ML.value,
            "_00_03A_043",
            region = com.elsadex.xapp.common.CountryCode.ML.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_ml,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = false,
            warrantyUrl = R.string._50_01A_142,
            cameraRegistrationUrl = R.string._50_01A_442),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.PH.value,
            "_00_03A_044",
            region = com.elsadex.xapp.common.CountryCode.PH.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_ph,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = false,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_443),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.TH.value,
            "_00_03A_045",
            region = com.elsadex.xapp.common.CountryCode.TH.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_th,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = false,
            warrantyUrl = R.string._50_01A_144,
            cameraRegistrationUrl = R.string._50_01A_444),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.VN.value,
            "_00_03A_046",
            region = com.elsadex.xapp.common.CountryCode.VN.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_vn,
            isAPN = false,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = false,
            warrantyUrl = R.string._50_01A_145,
            cameraRegistrationUrl = R.string._50_01A_445),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.X3.value,
            "_00_03A_047",
            region = com.elsadex.xapp.common.CountryCode.X3.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_x3,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = false,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_446),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.AU.value,
            "_00_03A_048",
            region = com.elsadex.xapp.common.CountryCode.AU.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_au,
            isAPN = true,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = true,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_447),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.NZ.value,
            "_00_03A_049",
            region = com.elsadex.xapp.common.CountryCode.NZ.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_nz,
            isAPN = false,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = false,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_448),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.X4.value,
            "_00_03A_050",
            region = com.elsadex.xapp.common.CountryCode.X4.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_EN,
            supportUrl = R.string._support_url_x4,
            isAPN = false,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = false,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_449),
        com.elsadex.xapp.model.common.ResidenceInfo(
            com.elsadex.xapp.common.CountryCode.XX.value,
            "_00_03A_051",
            region = com.elsadex.xapp.common.CountryCode.XX.awsApiRegion,
            localeCode = "",
            qaUrl = QA_URL_BLANK,
            supportUrl = R.string._support_url_xx,
            isAPN = false,
            isHelpBadge = true,
            isSendWarranty = false,
            isAgree = false,
            warrantyUrl = 0,
            cameraRegistrationUrl = R.string._50_01A_450)
    )

    /**
     * Holds the same ResidenceInfo objects as RESIDENCE_INFO_LIST, in sorted order, so each list
     * position equals that entry's index. A change made to an entry through either reference shows
     * up in both. The list is filled only in the init block, and it is the collection
     * getSelectResidenceInfo searches. Replacing, reordering or appending to it from outside
     * changes lookups and can break the position-equals-index rule. It must stay above init:
     * Kotlin runs property initializers and init blocks top to bottom, so declared below, it would
     * still be null when init calls add.
     */
    var residenceInfoList: MutableList<com.elsadex.xapp.model.common.ResidenceInfo> =
        java.util.ArrayList<com.elsadex.xapp.model.common.ResidenceInfo>()        //セレクタ用の居住地情報リスト

    //デフォルト居住地情報
    var defaultResidenceInfo = com.elsadex.xapp.model.common.ResidenceInfo()

    // region Initialize
    init {
        // 居住地リスト情報を国名キーでソートしておく
        if(RESIDENCE_INFO_LIST.size > 1) RESIDENCE_INFO_LIST.sortBy { it.countryNameKey }

        // インデックス値を設定しておく
        var index = 0
        // The loop runs after the sort, so index follows countryNameKey order, not the order in
        // which the entries are written above. For example, if three entries sort as A, B, C by
        // countryNameKey, they get index 0, 1 and 2 and land at residenceInfoList positions 0, 1
        // and 2. Array.sortBy sorts in place and is stable, so entries with equal countryNameKey
        // keep their written order. Any entry added to the table must be added before this loop
        // runs, or it gets no index and is never found by getSelectResidenceInfo.
        for (residenceInfo in RESIDENCE_INFO_LIST) {
            // Post-increment hands the current value to the entry and then advances the counter,
            // so the first sorted entry gets 0 and the last gets size minus one. With the 52
            // entries above, that is 0 through 51, with no gaps or repeats. Any value written into
            // index earlier is overwritten here.
            residenceInfo.index = index++
            residenceInfoList.add(residenceInfo)
        }

        // 居住地関連情報を初期化
        initialize()
    }
    // endregion

    // region Initialize
    private fun initialize() {
        // 言語コードから取得した国コードでデフォルト居住地情報を保存
        defaultResidenceInfo = getSelectResidenceInfo(getDefaultCountryCode())
    }
    // endregion

    // region Initialize
    private fun getDefaultCountryCode(): String {
        // 言語コードを取得
        val languageCode = com.elsadex.xapp.common.Utils.getLanguageCode(true)

        // ディクショナリから国コードを取得する 無ければXXの国コードを返す
        return DEFAULT_COUNTRY_DICTIONARY[languageCode] ?: com.elsadex.xapp.common.CountryCode.XX.value
    }
    // endregion

    // region Get Select residence information
    fun getSelectResidenceInfo(countryCode: String): com.elsadex.xapp.model.common.ResidenceInfo {
        // 国コードで居住地情報を取得する
        var resultResidenceInfo = com.elsadex.xapp.model.common.ResidenceInfo()
        // Scans residenceInfoList, not the array, one entry at a time in sorted order, so lookup
        // cost grows with the list length. The argument usually comes from
        // DEFAULT_COUNTRY_DICTIONARY or from a caller. For example, device language "en-US" gives
        // "us", "en-GB" gives "gb" and "ja" gives "jp". A language with no key, such as one not
        // listed there, gives CountryCode.XX.value. The comparison is exact String equality, so a
        // code matches only if its case and spelling equal an entry's countryCode.
        for (residenceInfo in residenceInfoList) {
            // When several entries share a country code, the break makes the first one in sorted
            // order win, and the later ones can never be returned by this method. An argument that
            // equals no entry's countryCode falls through to the fallback below.
            if (residenceInfo.countryCode == countryCode) {
                // Keeps a reference to the stored object, not a copy. A caller that changes the
                // returned entry therefore changes the entry held in residenceInfoList and
                // RESIDENCE_INFO_LIST, and every later lookup sees that change.
                resultResidenceInfo = residenceInfo
                // Stopping at the first match keeps first-match behaviour for duplicate codes and
                // skips the rest of the list.
                break
            }
        }

        // 対象がない場合はデフォルトの居住地を返す
        return resultResidenceInfo.run {
            // With no match, resultResidenceInfo is still the fresh ResidenceInfo() created above,
            // and the code treats an empty countryCode as meaning no match. The fallback is
            // defaultResidenceInfo as it stands when the call is made. During init's call, that is
            // still the ResidenceInfo() from the field initializer. So if the mapped default code
            // matches no entry, defaultResidenceInfo stays that blank object instead of becoming
            // the XX entry. After init, any unknown code returns whatever initialize() stored. A
            // matched entry whose countryCode is empty would also take the fallback.
            if (this.countryCode.isEmpty()) defaultResidenceInfo
            else resultResidenceInfo
        }
    }
    // endregion
}
