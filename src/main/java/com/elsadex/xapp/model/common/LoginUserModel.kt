package com.elsadex.xapp.model.common

/** 例外発生時：エラーメッセージ ログインユーザー情報ファイル読み込み失敗 */
private const val ERROR_READ_LOGIN_USER_INFO_FILE = "ERROR_READ_LOGIN_USER_INFO_FILE"

/** 例外発生時：エラーメッセージ ログインユーザー情報ファイル書き込み失敗 */
private const val ERROR_WRITE_LOGIN_USER_INFO_FILE = "ERROR_WRITE_LOGIN_USER_INFO_FILE"
