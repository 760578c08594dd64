// Stand-in for the NIFCLOUD mbaas SDK (not served by any registry here). No server: the data
// store is the local folder named by the system property "ncmb.dir" (default <files dir>/ncmb),
// holding classes/<ClassName>.json (a JSON array of objects) and files/<file name>.
package com.nifcloud.mbaas.core

import android.content.Context
import java.io.File

object NCMB {
    lateinit var dir: File

    fun initialize(context: Context, applicationKey: String, clientKey: String) {
        dir = File(System.getProperty("ncmb.dir") ?: File(context.filesDir, "ncmb").path)
    }
}
