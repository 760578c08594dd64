/*
 * Top-level constants are compiled into static fields of a Java class named AppReviewInfoKt, fixed
 * by this annotation.
 */
@file:JvmName("AppReviewInfoKt")

package com.elsadex.xapp.model.entity

const val APP_REVIEW_INFO_PRIMARY_KEY = 0
const val TRANSFER_SUCCESS_INIT_COUNT = 0
const val TRANSFER_DATE_INIT_COUNT = 0
const val INIT_VERSION_STRING = "0.9.0.0"
