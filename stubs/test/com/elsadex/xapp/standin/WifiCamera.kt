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
 * and versions the app set, the device properties, the live-view frame, the firmware it received.
 * The SDK's callbacks run on [events], the camera's own thread, as the SDK raises them.
 * A run calls [start] (it points the app at this machine through xapp.camera.address) and [stop].
 */
object WifiCamera {
    const val ADDRESS = "127.0.0.1"
    val PORTS = 55740..55742

    /** The model name the camera reports (camera_info.json). */
    var model = "XC-10"

    /** The JPEG the live view shows, read at each frame. */
    var frames: File? = null

    /** A device property: its PTP data type, current value and the values it takes. */
    class Property(val dataType: Int, @Volatile var current: Long, val values: LongArray)

    /** Device properties by PTP code: the run's, then as the app set them. */
    val properties = ConcurrentHashMap<Int, Property>()

    /** Card slot status the camera reports (GetDualSlotStatus). */
    @Volatile var slotStatus = 0

    /** The photos the shutter took, newest last. */
    val shots = java.util.concurrent.CopyOnWriteArrayList<ByteArray>()
    val lastShot get() = shots.lastOrNull()

    /** The firmware the camera received: its name, declared size and bytes. */
    var firmwareName: String? = null
    var firmwareSize = 0
    val firmware = ByteArrayOutputStream()

    /** Function versions (function code to version) the camera supports; the app's own, by default. */
    val versions = mutableMapOf(0xDF27 to 1L, 0xDF28 to 3L, 0xDF29 to 3L, 0xDF24 to 0x0002000BL, 0xDF25 to 0x0002000BL)

    /** Function mode the app set last and the versions it activated. */
    @Volatile var mode = 0
    val activated = ConcurrentHashMap<Int, Long>()

    @Volatile var inSession = false

    /** Ports the app has connected to in this session. */
    private val connected = ConcurrentHashMap<Int, Socket>()
    private val servers = mutableListOf<ServerSocket>()
    val events = Executors.newSingleThreadExecutor { Thread(it, "camera").apply { isDaemon = true } }

    fun start() {
        stop()
        for (port in PORTS) {
            val server = ServerSocket(port, 4, InetAddress.getByName(ADDRESS)).apply { reuseAddress = true }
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
        properties.clear()
        shots.clear()
        framesSent = 0
        activated.clear()
        mode = 0
        firmwareName = null
        firmware.reset()
    }

    /** Whether the app's socket reached [port] (waits briefly, as the accept runs on its own thread). */
    fun takeConnection(port: Int): Boolean {
        val end = System.currentTimeMillis() + 2000
        while (connected[port] == null && System.currentTimeMillis() < end) Thread.sleep(5)
        return connected[port] != null
    }

    /** The SDK opens its session over the base socket the app connected, to this camera's own address. */
    fun open(ipAddress: Int): Boolean {
        inSession = ipAddress == java.nio.ByteBuffer.wrap(InetAddress.getByName(ADDRESS).address).int && isConnected(PORTS.first)
        return inSession
    }

    fun close() {
        inSession = false
        connected.values.forEach { it.close() }
        connected.clear()
    }

    fun isConnected(port: Int) = connected[port] != null

    @Volatile var framesSent = 0

    fun frame(): ByteArray? = frames?.readBytes()?.also { framesSent++ }

    /** The shutter: the camera keeps what its sensor sees now (the live-view frame) as a new photo. */
    fun shoot(): ByteArray = frame()!!.also { shots += it }
}
