package com.elsadex.xapp.common

/**
 * Save Fujifilm Print Jpegのメソッド名にセットするプレースホルダです。
 */
private class SaveFujifilmPrintJpegMethodName
