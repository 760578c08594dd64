package com.elsadex.xapp.common

/**
 * アクティビティ記録保存処理のメソッド名にセットするプレースホルダです。
 */
private class SaveSharedActivityRecordMethodName
