package com.elsadex.xapp.ui.configuration.activity_record_export_import

/**
 * ZIPファイルチェック時の、[.check]ファイル行数
 */
private const val CHECK_FILE_LINE_NUM = 3

/**
 * ZIPファイルチェック時の、[.check]ファイル内のハッシュインデックス
 */
private const val HASH_INDEX = 0

/**
 * ZIPファイルチェック時の、[.check]ファイル内のリージョンインデックス
 */
private const val REGION_INDEX = 1

/**
 * ZIPファイルチェック時の、[.check]ファイル内のCognito UIDインデックス
 */
private const val COGNITO_UID_INDEX = 2

/**
 * ZIPファイルの拡張子
 */
private const val EXTENSION_ZIP = ".zip"

/**
 * チェックファイルの拡張子
 */
private const val EXTENSION_CHECK = ".check"
