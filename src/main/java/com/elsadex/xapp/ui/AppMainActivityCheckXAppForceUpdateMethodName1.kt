/*
 * Declares an empty class with a no-argument constructor and no members.
 */
package com.elsadex.xapp.ui

class AppMainActivityCheckXAppForceUpdateMethodName1()
