package com.elsadex.xapp.common

/**
 * カメラ情報保存メソッドの名称を処理側から参照するためのプレースホルダを定義するためのクラスです。
 */
private class SaveSharedCameraInfoMethodName
