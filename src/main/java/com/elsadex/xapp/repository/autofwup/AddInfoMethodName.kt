/*
 * Declares an empty internal class with no members or behavior.
 */
package com.elsadex.xapp.repository.autofwup

internal class AddInfoMethodName
