package com.elsadex.xapp.standin

import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Stand-in for the camera on its own Wi-Fi network, as the PTP/IP SDK behind ControlFFIR reaches it
 * (see README, Stand-ins; the SDK's side is ShadowControlFFIR). It listens on this machine for the
 * sockets the app opens itself (ports 55740-55742) and keeps what a camera keeps: the function mode
 * and versions the app set, the resize rate it asked for, the device properties, the live-view frame,
 * the firmware it received. The SDK's callbacks run on [events], the camera's own thread, as the SDK
 * raises them.
 * A run calls [start] (it points the app at this machine through xapp.camera.address) and [stop].
 */
object WifiCamera {
    const val ADDRESS = "127.0.0.1"
    /** The search's format bits by the app's format kind (7 JPEG, 8 movie, 15 RAF). */
    val FORMAT_BITS = mapOf(7 to 0x01, 8 to 0x04, 15 to 0x10)
    val PORTS = 55740..55742

    /** The model name the camera reports (camera_info.json). */
    var model = "XC-10"

    /** The JPEG the live view shows, read at each frame (set before the live view starts; none while null). */
    @Volatile var frames: File? = null

    /** A device property: its PTP data type, current value and the values it takes. */
    class Property(val dataType: Int, @Volatile var current: Long, val values: LongArray)

    /** Device properties by PTP code: the run's, then as the app set them. */
    val properties = ConcurrentHashMap<Int, Property>()

    /** Card slot status the camera reports (GetDualSlotStatus). */
    @Volatile var slotStatus = 0

    /** The photos the shutter took, newest last; each also joins the card in the camera (CameraCard.inCamera). */
    val shots = java.util.concurrent.CopyOnWriteArrayList<ByteArray>()
    val lastShot get() = shots.lastOrNull()

    /** New shots the camera holds for the auto transfer, oldest first ([reserve]). */
    val newShots = java.util.concurrent.CopyOnWriteArrayList<CameraCard.Entry>()

    /** The app's search (PTP code to value, as it set them); [finds] applies it. */
    @Volatile var search: Map<Int, String> = emptyMap()

    /** The firmware the camera received: its name, declared size and bytes. */
    var firmwareName: String? = null
    var firmwareSize = 0
    val firmware = ByteArrayOutputStream()

    /** The photos and movies whose data the app read (ReadImage), by name, in order. */
    val read = java.util.concurrent.CopyOnWriteArrayList<String>()

    /** Function versions (function code to version) the camera supports; the app's own, by default. */
    val versions = mutableMapOf(0xDF27 to 1L, 0xDF28 to 3L, 0xDF29 to 3L, 0xDF24 to 0x0002000BL, 0xDF25 to 0x0002000BL)

    /** Set by a run: the objects' information (ReadImageInfo) is told once it is counted down (a camera slow to read its card). */
    @Volatile var held: java.util.concurrent.CountDownLatch? = null

    /** The resize rate the app set for the images it reads (SetObjectCompressionSetting; null: none set). */
    @Volatile var compression: Int? = null

    /** Function mode the app set last and the versions it activated. */
    @Volatile var mode = 0
    val activated = ConcurrentHashMap<Int, Long>()

    @Volatile var inSession = false

    /** Whether its access point is up (its BLE side, [Camera], launches it and takes it down): a session opens only then; going down, the phone loses its network ([Host.wifiLost]). */
    @Volatile var accessPoint = false
        set(up) { if (field && !up) Host.wifiLost(); field = up }

    /** Ports the app has connected to in this session. */
    private val connected = ConcurrentHashMap<Int, Socket>()
    private val servers = mutableListOf<ServerSocket>()
    val events = Executors.newSingleThreadExecutor { Thread(it, "camera").apply { isDaemon = true } }

    fun start() {
        stop()
        for (port in PORTS) {
            val server = bindWhenFree { ServerSocket(port, 4, InetAddress.getByName(ADDRESS)).apply { reuseAddress = true } }
            servers += server
            Thread({
                while (!server.isClosed) runCatching { connected[port] = server.accept() }
            }, "camera:$port").apply { isDaemon = true }.start()
        }
        System.setProperty("xapp.camera.address", ADDRESS)
    }

    fun stop() {
        servers.forEach { it.close() }
        servers.clear()
        close()
        accessPoint = false
        properties.clear()
        shots.clear()
        newShots.clear()
        search = emptyMap()
        framesAsked = 0
        activated.clear()
        mode = 0
        compression = null
        firmwareName = null
        firmware.reset()
    }

    /** Whether the app's socket reached [port] (waits briefly, as the accept runs on its own thread). */
    fun takeConnection(port: Int): Boolean {
        val end = System.currentTimeMillis() + 2000
        while (connected[port] == null && System.currentTimeMillis() < end) Thread.sleep(5)
        return connected[port] != null
    }

    /** The SDK opens its session over the base socket the app connected, to this camera's own address, while its access point is up. */
    fun open(ipAddress: Int): Boolean {
        inSession = accessPoint && ipAddress == java.nio.ByteBuffer.wrap(InetAddress.getByName(ADDRESS).address).int && isConnected(PORTS.first)
        return inSession
    }

    /** What the camera does when the app ends its session (the SDK's Close): its BLE side ([Camera]) takes its access point down. */
    @Volatile var sessionEnded: () -> Unit = {}

    fun close() {
        inSession = false
        connected.values.forEach { it.close() }
        connected.clear()
    }

    fun isConnected(port: Int) = connected[port] != null

    /** The live-view frames the app asked for, counted before each reads [frames]. */
    @Volatile var framesAsked = 0

    fun frame(): ByteArray? {
        framesAsked++
        return frames?.readBytes()
    }

    /** A setting changed on the camera itself (its dials or menu, e.g. a new [properties] entry): it tells the app (event 41). */
    fun settingsChanged() = events.execute {
        com.elsadex.xapp.common.ffir.ControlFFIR.SDKCallBackFunc(1, com.elsadex.xapp.common.ffir.ControlFFIR.SDK_EVENTTYPE_DEVICEINFOCHANGED, 0, 0, null, 0)
    }

    /** The shutter: the camera keeps what its sensor sees now (the live-view frame) as a new photo on its card. */
    fun shoot(): ByteArray = frames!!.readBytes().also { bytes ->
        CameraCard.inCamera?.add("DSCF%04d.JPG".format(9001 + shots.size), bytes)
        shots += bytes
    }

    /** Shots taken for the auto transfer: they join the card and wait to be sent (the camera's notice counts them). */
    fun reserve(vararg files: File) {
        val card = CameraCard.inCamera!!
        files.forEach { newShots += card.add(it.name, it.readBytes()) }
    }

    /**
     * Whether the app's search finds [entry]: the period "yyyyMMdd-yyyyMMdd" (an end of asterisks is open),
     * the folder ("*" matches any start of the name) and the format bits (0x01 JPEG, 0x04 movie, 0x10 RAF).
     */
    fun finds(entry: CameraCard.Entry): Boolean = search.all { (code, value) ->
        when (code) {
            0xD601 -> value.split("-").let { (from, to) -> (from.startsWith("*") || entry.date >= from) && (to.startsWith("*") || entry.date <= to) }
            0xD602 -> CameraCard.inCamera!!.entry(entry.parent)!!.name.let { if (value.startsWith("*")) it.endsWith(value.drop(1)) else it == value }
            0xD604 -> value.toLong() and (FORMAT_BITS[entry.kind] ?: 0).toLong() != 0L
            else -> true
        }
    }
}
