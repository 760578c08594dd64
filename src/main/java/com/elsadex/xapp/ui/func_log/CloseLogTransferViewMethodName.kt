package com.elsadex.xapp.ui.func_log

/**
 * closeLogTransferView関数からリフレクションで流用されているクラスです
 */
class CloseLogTransferViewMethodName
