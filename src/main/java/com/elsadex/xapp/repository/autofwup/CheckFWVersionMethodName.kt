/*
 * Empty marker class whose enclosingMethod checkFWVersion passes to getMethodName.
 */
package com.elsadex.xapp.repository.autofwup

internal class CheckFWVersionMethodName
