/*
 * Declares an empty class; the private constructor keeps other code from constructing it.
 */
package com.elsadex.xapp.repository.autofwup

class SaveCompressFWFileMethodName private constructor() {}
