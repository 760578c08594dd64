package com.elsadex.xapp.ui.func_log

/**
 * noticeSystemError関数からリフレクションで流用されているクラスです
 */
class NoticeSystemErrorMethodName
