/*
 * Declares an empty internal class in the login package; it has no members.
 */
package com.elsadex.xapp.ui.login

internal class LoginViewModelNotifyAllEventMethodName
