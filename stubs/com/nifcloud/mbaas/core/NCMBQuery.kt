// Stand-in for the NIFCLOUD mbaas SDK (not served by any registry here): a query on one class,
// run on NCMB.dir/classes/<className>.json (no file: no objects).
package com.nifcloud.mbaas.core

import java.io.File
import org.json.JSONArray

class NCMBQuery<T : NCMBBase>(private val className: String) {
    private val equalTo = mutableMapOf<String, Any>()

    fun whereEqualTo(key: String, value: Any) {
        equalTo[key] = value
    }

    @Suppress("UNCHECKED_CAST")
    fun find(): List<T> {
        val file = File(NCMB.dir, "classes/$className.json")
        if (!file.exists()) return emptyList()
        val array = JSONArray(file.readText())
        return (0 until array.length()).map { array.getJSONObject(it) }
            .filter { obj -> equalTo.all { (key, value) -> obj.opt(key) == value } }
            .map { NCMBBase(it) as T }
    }
}
