package com.elsadex.xapp.common

/**
 * calcBlackBeltTrimmingのメソッド名を取得するためのプレースホルダです。
 */
private class CalcBlackBeltTrimmingMethodName
