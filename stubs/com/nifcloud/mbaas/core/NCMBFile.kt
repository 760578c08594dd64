// Stand-in for the NIFCLOUD mbaas SDK (not served by any registry here): a stored file, read
// from NCMB.dir/files/<fileName>.
package com.nifcloud.mbaas.core

import java.io.File

class NCMBFile(private val fileName: String) {
    fun fetch(): ByteArray = File(NCMB.dir, "files/$fileName").readBytes()
}
