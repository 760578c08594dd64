// Stand-in for the NIFCLOUD mbaas SDK (not served by any registry here): one data-store object,
// read from its JSON.
package com.nifcloud.mbaas.core

import org.json.JSONObject

class NCMBBase(private val json: JSONObject) {
    fun containsKey(key: String) = json.has(key)

    fun getString(key: String): String = json.getString(key)

    fun getDouble(key: String) = json.getDouble(key)

    fun getInt(key: String) = json.getInt(key)
}
