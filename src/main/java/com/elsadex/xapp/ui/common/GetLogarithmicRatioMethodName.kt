/*
 * Declares an empty class with no members, fields or behaviour.
 */
package com.elsadex.xapp.ui.common

class GetLogarithmicRatioMethodName
