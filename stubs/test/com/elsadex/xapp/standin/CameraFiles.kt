package com.elsadex.xapp.standin

import com.elsadex.xapp.common.*
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.Executors
import java.util.zip.Deflater
import java.util.zip.Inflater

/**
 * Stand-in for a camera's file transfers over Bluetooth LE (the backup, restore and log transfer
 * characteristics that BTCameraModel uses), added to a [Camera] before the app connects. The files
 * are those of the camera's [folder]:
 * - `backup/`: the camera's settings, one file; a backup request sends it, a restore replaces it;
 * - `iptc/`: the camera's IPTC profile, one XMP file named after the profile; sent zlib-compressed,
 *   and a restore (decompressed) replaces it;
 * - `log/` and `vital/`: the camera's logs and vital data, sent by name order for a log transfer
 *   request (XLogTransferRequest / VitalTransferRequest).
 * A send: the file information (name in 40 bytes, size u32 LE) is set, the request's state notified
 * (Transferable, or UnTransferable with nothing to send), then the data notified in partial-data
 * frames (seq u16, size u32, data, 16-bit byte sum, LE). A log transfer sets the file number; each
 * file index written sends that file. A restore: Restore state notified, the file information and
 * frames the app writes collected and checked, the file kept, the transaction state notified
 * (FinishFileTransferProcess, or Error for a frame out of order or with a wrong sum).
 */
class CameraFiles(val camera: Camera, val folder: File) {
    private val sender = Executors.newSingleThreadExecutor { Thread(it, "camera files ${camera.address}").apply { isDaemon = true } }
    private var logFiles = emptyList<File>()
    private var restoreType = RestoreRequestType.None.value.toInt()
    private var restoreName = ""
    private var restoreSize = 0
    private var restoreSeq = 0
    private val restoreData = ByteArrayOutputStream()

    init {
        listOf("backup", "iptc", "log", "vital").forEach { File(folder, it).mkdirs() }
        val requests = SERVICE_FF_FILE_TRANSFER
        val files = SERVICE_FF_FILE_TRANSFER_XHALF
        camera.serve(requests, CHARACTERISTIC_FF_BACKUP_STATE, u16(BackUpState.UnTransferable.value.toInt()))
        camera.serve(requests, CHARACTERISTIC_FF_RESTORE_STATE, u16(RestoreState.UnTransferable.value.toInt()))
        camera.serve(requests, CHARACTERISTIC_FF_LOG_TRANSFER_STATE, u16(XLogTransferState.UnTransferable.value.toInt()))
        camera.serve(requests, CHARACTERISTIC_FF_BACKUP_REQUEST, u16(0)) { backup(it.u16()) }
        camera.serve(requests, CHARACTERISTIC_FF_RESTORE_REQUEST, u16(0)) { restoreRequest(it.u16()) }
        camera.serve(requests, CHARACTERISTIC_FF_LOG_TRANSFER_REQUEST, u16(0)) { logRequest(it.u16()) }
        camera.serve(files, CHARACTERISTIC_FF_FILE_TRANSACTION_STATE, u16(FFFileTransactionStateVal.None.value.toInt()))
        camera.serve(files, CHARACTERISTIC_FF_FILE_NUMBER, ByteArray(4))
        camera.serve(files, CHARACTERISTIC_FF_FILE_INFORMATION, ByteArray(0)) { restoreInformation(it) }
        camera.serve(files, CHARACTERISTIC_FF_FILE_PARTIAL_DATA, ByteArray(0)) { restoreFrame(it) }
        camera.serve(files, CHARACTERISTIC_FF_FILE_TRANSFER_INDEX, u16(0)) { index ->
            logFiles.getOrNull(index.u16() - 1)?.let { send(it.name, it.readBytes(), null) }
        }
        camera.serve(files, CHARACTERISTIC_FF_FILE_TRANSFER_RESULT, u16(0))
    }

    /** The camera's settings file (null when it has none). */
    val settings: File? get() = first("backup")

    /** The camera's IPTC profile: its name and XMP text (null when it has none). */
    val iptc: Pair<String, String>? get() = first("iptc")?.let { it.name to it.readText() }

    /** The transfer results the app wrote, oldest first (FFFileTransferResultVal values). */
    val results get() = camera.written(CHARACTERISTIC_FF_FILE_TRANSFER_RESULT).map { it.u16() }

    private fun first(dir: String) = File(folder, dir).listFiles()?.filter { it.isFile }?.minByOrNull { it.name }

    private fun backup(type: Int) {
        val file = first(if (type == BackUpRequestType.IPTCRequest.value.toInt()) "iptc" else "backup")
        val data = file?.readBytes()?.let { if (type == BackUpRequestType.IPTCRequest.value.toInt()) deflate(it) else it }
        send(file?.name, data, CHARACTERISTIC_FF_BACKUP_STATE)
    }

    private fun logRequest(type: Int) {
        val dir = if (type == XLogTransferRequestType.VitalTransferRequest.value.toInt()) "vital" else "log"
        logFiles = File(folder, dir).listFiles()?.filter { it.isFile }?.sortedBy { it.name }.orEmpty()
        camera.set(CHARACTERISTIC_FF_FILE_NUMBER, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(logFiles.size).array())
        sender.execute { camera.notify(CHARACTERISTIC_FF_LOG_TRANSFER_STATE, u16(XLogTransferState.Transferable.value.toInt())) }
    }

    /** Sets the file information, notifies [state] (if any), then the data in frames. */
    private fun send(name: String?, data: ByteArray?, state: String?) {
        if (name == null || data == null) {
            state?.let { sender.execute { camera.notify(it, u16(0)) } }
            return
        }
        camera.set(CHARACTERISTIC_FF_FILE_INFORMATION, name.toByteArray().copyOf(NAME_SIZE) + u32(data.size))
        sender.execute {
            state?.let { camera.notify(it, u16(1)) }
            for ((seq, start) in (data.indices step FILE_PARTIAL_SIZE).withIndex()) {
                camera.notify(CHARACTERISTIC_FF_FILE_PARTIAL_DATA, frame(seq, data.copyOfRange(start, minOf(start + FILE_PARTIAL_SIZE, data.size))))
            }
        }
    }

    private fun restoreRequest(type: Int) {
        restoreType = type
        restoreName = ""
        restoreData.reset()
        sender.execute { camera.notify(CHARACTERISTIC_FF_RESTORE_STATE, u16(RestoreState.Transferable.value.toInt())) }
    }

    private fun restoreInformation(value: ByteArray) {
        if (value.size < NAME_SIZE + 4) return
        restoreName = String(value, 0, NAME_SIZE).trimEnd('\u0000')
        restoreSize = ByteBuffer.wrap(value, NAME_SIZE, 4).order(ByteOrder.LITTLE_ENDIAN).int
        restoreSeq = 0
        restoreData.reset()
    }

    private fun restoreFrame(value: ByteArray) {
        if (restoreName.isEmpty()) return
        val size = if (value.size >= 6) ByteBuffer.wrap(value, 2, 4).order(ByteOrder.LITTLE_ENDIAN).int else -1
        val data = if (size >= 0 && value.size == 8 + size) value.copyOfRange(6, 6 + size) else null
        if (data == null || value.u16() != restoreSeq || value.u16(6 + size) != sum(data)) {
            restoreName = ""
            sender.execute { camera.notify(CHARACTERISTIC_FF_FILE_TRANSACTION_STATE, u16(FFFileTransactionStateVal.Error.value.toInt())) }
            return
        }
        restoreSeq++
        restoreData.write(data)
        if (restoreData.size() < restoreSize) return
        val iptc = restoreType == RestoreRequestType.IPTCRequest.value.toInt()
        val dir = File(folder, if (iptc) "iptc" else "backup")
        dir.listFiles()?.forEach { it.delete() }
        File(dir, restoreName).writeBytes(if (iptc) inflate(restoreData.toByteArray()) else restoreData.toByteArray())
        restoreName = ""
        sender.execute {
            camera.notify(CHARACTERISTIC_FF_FILE_TRANSACTION_STATE, u16(FFFileTransactionStateVal.FinishFileTransferProcess.value.toInt()))
        }
    }

    companion object {
        private const val NAME_SIZE = 40

        private fun u16(v: Int) = byteArrayOf(v.toByte(), (v shr 8).toByte())
        private fun u32(v: Int) = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array()
        private fun ByteArray.u16(offset: Int = 0) =
            if (size < offset + 2) 0 else (this[offset].toInt() and 0xFF) or ((this[offset + 1].toInt() and 0xFF) shl 8)
        private fun sum(data: ByteArray) = data.sumOf { it.toInt() and 0xFF } and 0xFFFF

        /** A partial-data frame: seq u16, size u32, data, byte sum u16 (LE). */
        fun frame(seq: Int, data: ByteArray) = u16(seq) + u32(data.size) + data + u16(sum(data))

        private fun deflate(data: ByteArray): ByteArray {
            val deflater = Deflater().apply { setInput(data); finish() }
            val out = ByteArrayOutputStream()
            val buffer = ByteArray(4096)
            while (!deflater.finished()) out.write(buffer, 0, deflater.deflate(buffer))
            return out.toByteArray()
        }

        private fun inflate(data: ByteArray): ByteArray {
            val inflater = Inflater().apply { setInput(data) }
            val out = ByteArrayOutputStream()
            val buffer = ByteArray(4096)
            while (!inflater.finished()) {
                val n = inflater.inflate(buffer)
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break
                out.write(buffer, 0, n)
            }
            return out.toByteArray()
        }
    }
}
