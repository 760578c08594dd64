/*
 * Routes each backend function through answer(), which [install] puts in place of the bare
 * handler. answer() is synchronized and works in three steps: it first uses up a queued error code
 * from results.json, and otherwise runs the handler. The handler's fields are merged after Result
 * "OK". A Refusal thrown by any helper becomes Result "NG" carrying that code's raw value. State
 * lives in the data folder's files, which are re-read on every call and written straight back. The
 * one exception is the in-memory downloads map, so logdownload_getprogress only knows a
 * LogDownloadUID that logdownload_reception handed out on the same instance.
 */
package com.elsadex.xapp.standin

import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR.COMMON_INPUTPARAM_NOTEXIST_USER
import com.elsadex.xapp.model.timeline.TimelineCardPriority
import com.elsadex.xapp.model.timeline.TimelineCardType
import java.io.File
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for the cloud backend's functions: the REST APIs `<function>_<region>` that AccessAWS posts to
 * (all but camera_list and equipment_list, see the plain hosts), installed into a [Backend]'s table by
 * [install]. Each answers from the JSON of the backend's data folder and from what the app sent, and writes
 * back what the app changed. The data folder:
 * - users.json: the accounts, [{CognitoUID, UserUID, Nickname, AnalyticsUID, Status, TimeLineCountInfo}];
 *   registuser adds one for an unknown CognitoUID, modifyuser and integration change them, deleteuser removes
 * - results.json: {"<function>": ["<ErrorCode>", ...]}: each next call of the function answers Result "NG"
 *   with the next code (the code is used up)
 * - timeline/<UserUID>.json and timeline/global.json: the timeline's cards, [{TimeLineCardType,
 *   TimeLineCardUID, GMT, Priority, FilterInfo, OwnerName, OwnerIcon, and the detail of its type:
 *   NotificationActivity, NotificationNewCameraLens, PrintsGifts, or ActivityDailyTz: {DailyTzActivityUID}}]
 * - activity/<DailyTzActivityUID>.json: a shooting day (the fields of ActivityDailyTz, with GPSInfoList)
 * - lifetime/<UserUID>.json: the lifetime figures (ActivityLifetime)
 * - logs/<UserUID>/<year>/<month>.<ext>: the backed-up logs of a month (month as two digits)
 * - filter_manager_info.json: the lists filter_manager_info answers
 * - encryption.key: the key of `encryption` (made on first use); thumbnails/<UserUID>/, uploads/: what the app sent.
 * Download and upload addresses are files of the data folder on the [Backend] itself.
 */
class BackendFunctions(private val backend: Backend) {
    private class Refusal(val code: X_APP_SERVER_ERROR) : Exception(code.rawValue)

    private val data = backend.data
    private val downloads = mutableMapOf<String, Pair<String, String>>()   // LogDownloadUID -> (UserUID, year)

    private val table: Map<String, (JSONObject) -> JSONObject> = mapOf(
        // the account
        "registuser" to { b ->
            val known = users().find { it.getString("CognitoUID") == b.getString("CognitoUID") }
            val user = known ?: JSONObject().put("CognitoUID", b.getString("CognitoUID")).put("UserUID", uid()).put("Nickname", "")
                .also { saveUsers(users() + it) }
            JSONObject().put("UserUID", user.getString("UserUID")).put("IsNewUser", known == null)
        },
        "user_login" to { b -> user(b).let { fields(it, "UserUID", "Nickname", "IconData").put("IconVersion", it.optInt("IconVersion")) } },
        "modifyuser" to { b ->
            val change = b.getJSONObject("ChangeInfo")
            changeUser(b) { u -> change.keys().forEach { if (!change.isNull(it)) u.put(it, change.get(it)) } }
            JSONObject()
        },
        "integration" to { b ->
            // the signed-in account (CognitoUID) becomes a sign-in of the account in use (UserUID)
            val source = user(b)
            saveUsers(users().filter { it.getString("CognitoUID") != b.getString("CognitoUID") } +
                JSONObject(source.toString()).put("CognitoUID", b.getString("CognitoUID")))
            fields(source, "UserUID", "Nickname")
        },
        "user_status" to { b -> fields(user(b), "Status") },
        "user_logout" to { b -> user(b); JSONObject() },
        "deleteuser" to { b -> user(b); saveUsers(users().filter { it.getString("UserUID") != b.getString("UserUID") }); JSONObject() },
        "deletedeviceinfo" to { b -> if (b.optString("DeviceUID").isEmpty()) throw Refusal(X_APP_SERVER_ERROR.COMMON_INPUTPARAM_NOTENOUGH); JSONObject() },

        // the timeline
        "timeline_list" to { b -> list(b, cards(user(b).getString("UserUID")), user(b)) },
        "timeline_global_list" to { b -> list(b, cards("global"), null) },
        "timeline" to { b -> JSONObject().put("TimeLineCardDetailInfo", detail(card(cards(user(b).getString("UserUID")), b))) },
        "timeline_global" to { b -> JSONObject().put("TimeLineCardDetailInfo", detail(card(cards("global"), b))) },
        "timeline_check" to { b -> check(b, cards(user(b).getString("UserUID"))) },
        "timeline_global_check" to { b -> check(b, cards("global")) },
        "manualcreate" to { b ->
            val owner = user(b)
            val userUID = owner.getString("UserUID")
            if (cards(userUID).any { c -> activity(c)?.let { it.optString("LocalDate") == b.getString("LocalDate") && it.optString("TimeZone") == b.getString("TimeZone") } == true })
                throw Refusal(X_APP_SERVER_ERROR.ERROR_CREATE_MANUAL_TIMELINE_CARD_EXISTS)
            val day = JSONObject().put("UserUID", userUID).put("DailyTzActivityUID", uid())
                .put("LocalDate", b.getString("LocalDate")).put("TimeZone", b.getString("TimeZone")).put("CommentTitle", b.getString("CommentTitle"))
            write("activity/${day.getString("DailyTzActivityUID")}.json", day)
            val card = JSONObject().put("TimeLineCardType", TimelineCardType.TIMELINE_TYPE_SHOOT_INFO.rawValue).put("TimeLineCardUID", uid())
                .put("GMT", now()).put("Priority", TimelineCardPriority.Normal.value).put("OwnerName", owner.optString("Nickname"))
                .put("ActivityDailyTz", JSONObject().put("DailyTzActivityUID", day.getString("DailyTzActivityUID")))
            write("timeline/$userUID.json", JSONArray(listOf(card) + cards(userUID)))
            count(b, "CountManualCreateTimeLine")
            JSONObject().put("TimeLineCardUID", card.getString("TimeLineCardUID"))
        },

        // a shooting day
        "activity_getdailytz" to { b -> JSONObject().put("ActivityDailyTz", day(b, X_APP_SERVER_ERROR.GETDAYLYTZACTIVITY_NOTEXIST_ON_UID)) },
        "activity_daily_getgps" to { b -> fields(day(b, X_APP_SERVER_ERROR.GETGPS_NOTEXIST_ON_UID), "GPSInfoList") },
        "activity_modifydailytz" to { b ->
            val modify = b.getJSONObject("ModifyInfo")
            changeDay(b, X_APP_SERVER_ERROR.SETDAILYTZACTIVITY_NOTEXIST_ON_UID, "CountModifyDailyTzActivity") { d -> modify.keys().forEach { d.put(it, modify.get(it)) } }
        },
        "activity_daily_registthumbnail" to { b -> thumbnail(b, X_APP_SERVER_ERROR.REGTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID, "CountRegThumbnail") },
        "activity_daily_modifythumbnail" to { b -> thumbnail(b, X_APP_SERVER_ERROR.SETTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID, "CountModifyThumbnail") },
        "activity_daily_getthumbnail" to { b -> JSONObject().put("ThumbnailImageURL", day(b, X_APP_SERVER_ERROR.GETDAYLYTZACTIVITY_NOTEXIST_ON_UID).optString("ThumbnailURL")) },
        "activity_daily_deletethumbnail" to { b ->
            changeDay(b, X_APP_SERVER_ERROR.SETTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID, "CountModifyThumbnail") { it.put("ThumbnailURL", "") }
        },
        "activity_daily_deletegps" to { b ->
            changeDay(b, X_APP_SERVER_ERROR.DELGPS_NOTEXIST_ON_UID, "CountDeleteGPS") { it.put("GPSInfoList", JSONArray()) }
        },
        "activity_deletedailytz" to { b ->
            val uid = day(b, X_APP_SERVER_ERROR.DELDAYLYTZACTIVITY_NOTEXIST_DAYLYACTIVITY_ON_UID).getString("DailyTzActivityUID")
            File(data, "activity/$uid.json").delete()
            val userUID = user(b).getString("UserUID")
            write("timeline/$userUID.json", JSONArray(cards(userUID).filter { it.optJSONObject("ActivityDailyTz")?.optString("DailyTzActivityUID") != uid }))
            count(b, "CountDeleteDailyTzActivity")
            JSONObject()
        },
        "activity_getlifetime" to { b -> JSONObject().put("ActivityLifetime", read("lifetime/${user(b).getString("UserUID")}.json")) },
        "subjectanalysis" to { b ->
            val path = "lifetime/${user(b).getString("UserUID")}.json"
            val lifetime = read(path) ?: JSONObject().put("UserUID", b.getString("UserUID"))
            val counts = objects(lifetime.optJSONArray("SubjectAnalysisList")).associate { it.getString("SubjectName") to it.getInt("Count") }.toMutableMap()
            val labels = b.getJSONArray("SubjectAnalysis")
            for (i in 0 until labels.length()) counts[labels.getString(i)] = (counts[labels.getString(i)] ?: 0) + 1
            write(path, lifetime.put("SubjectAnalysisLastUpdateGMT", now())
                .put("SubjectAnalysisList", JSONArray(counts.map { (name, n) -> JSONObject().put("SubjectName", name).put("Count", n) })))
            JSONObject()
        },

        // uploads and downloads
        "xlog" to { b -> JSONObject().put("UploadURL", backend.url("uploads/xlog/${user(b).getString("UserUID")}/${b.getString("XLogFilename")}")) },
        "moving_data_reception" to { b ->
            val uid = uid()
            JSONObject().put("ManageMovingFileUID", uid).put("UploadURL", backend.url("uploads/moving/${user(b).getString("UserUID")}/$uid/${b.getString("MovingFileName")}"))
        },
        "moving_data_cancel" to { b ->
            File(data, "uploads/moving/${user(b).getString("UserUID")}/${b.getString("ManageMovingFileUID")}").deleteRecursively()
            JSONObject()
        },
        "encryption" to { b ->
            val key = File(data, "encryption.key").apply { if (!exists()) { parentFile.mkdirs(); writeText(uid()) } }.readBytes()
            val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }
            JSONObject().apply {
                for (n in 1..5) b.optString("TargetValue$n").takeIf { !b.isNull("TargetValue$n") }
                    ?.let { put("ResultValue$n", Base64.getEncoder().encodeToString(mac.doFinal(it.toByteArray()))) }
            }
        },
        "fileupload" to { b ->
            val recommend = b.optString("RecommendID")
            val frames = File(data, "timeline").listFiles().orEmpty().flatMap { objects(JSONArray(it.readText())) }
                .mapNotNull { it.optJSONObject("PrintsGifts") }.find { it.optString("RecommendID") == recommend }?.getInt("FrameCount")
                ?: throw Refusal(X_APP_SERVER_ERROR.FILE_UPLOAD_INPUTPARAM_NEED_RECOMMEND_ID)
            val folder = "uploads/fileupload/$recommend/${uid()}"
            fun file(name: String) = JSONObject().put("FileName", name).put("PutUrl", backend.url("$folder/$name")).put("GetUrl", backend.url("$folder/$name"))
            JSONObject().put("FileUploadList", JSONArray((1..frames).map { JSONObject().put("Original", file("$it.jpg")).put("Thumbnail", file("$it-thumbnail.jpg")) }))
        },
        "logdownload_getyear_list" to { b ->
            JSONObject().put("LogExistsYearList", JSONArray(logs(b).listFiles().orEmpty().mapNotNull { it.name.toIntOrNull() }.sorted()))
        },
        "logdownload_reception" to { b ->
            val uid = uid()
            downloads[uid] = user(b).getString("UserUID") to b.get("TargetYear").toString()
            JSONObject().put("LogDownloadUID", uid)
        },
        "logdownload_getprogress" to { b ->
            val (userUID, year) = downloads[b.getString("LogDownloadUID")] ?: throw Refusal(X_APP_SERVER_ERROR.COMMON_INPUTPARAM_NOTENOUGH)
            val files = File(data, "logs/$userUID/$year").listFiles().orEmpty()
            JSONObject().put("MonthLogInfoList", JSONArray((1..12).map { month ->
                val file = files.find { it.nameWithoutExtension == "%02d".format(month) }
                JSONObject().put("Month", month).put("Status", if (file == null) "None" else "Done")
                    .apply { if (file != null) put("DownloadURL", backend.url(file.relativeTo(data).path) + "?Expires=3600") }  // signed, as the app requires
            }))
        },
        "filter_manager_info" to { _ -> read("filter_manager_info.json") ?: throw Refusal(X_APP_SERVER_ERROR.COMMON_DB_READ) },
    )

    /** Puts these functions into the backend's table. */
    fun install(): Backend {
        for ((name, handler) in table) backend.functions[name] = { body -> answer(name, body, handler) }
        return backend
    }

    @Synchronized
    private fun answer(name: String, body: JSONObject, handler: (JSONObject) -> JSONObject): JSONObject {
        val results = read("results.json") ?: JSONObject()
        results.optJSONArray(name)?.takeIf { it.length() > 0 }?.let { codes ->
            val code = codes.remove(0).toString()
            write("results.json", results)
            return ng(code)
        }
        return try {
            JSONObject().put("Result", "OK").put("ErrorCode", "").put("ErrorMessage", "").also { reply ->
                handler(body).let { fields -> fields.keys().forEach { reply.put(it, fields.get(it)) } }
            }
        } catch (refusal: Refusal) {
            ng(refusal.code.rawValue)
        }
    }

    private fun ng(code: String) = JSONObject().put("Result", "NG").put("ErrorCode", code).put("ErrorMessage", code)

    // the accounts
    private fun users() = objects(readArray("users.json"))
    private fun saveUsers(users: List<JSONObject>) = write("users.json", JSONArray(users))
    private fun user(b: JSONObject) = users().find { it.getString("UserUID") == b.optString("UserUID") } ?: throw Refusal(COMMON_INPUTPARAM_NOTEXIST_USER)
    private fun changeUser(b: JSONObject, change: (JSONObject) -> Unit) {
        val users = users()
        users.filter { it.getString("UserUID") == b.optString("UserUID") }.ifEmpty { throw Refusal(COMMON_INPUTPARAM_NOTEXIST_USER) }.forEach(change)
        saveUsers(users)
    }
    private fun count(b: JSONObject, name: String) = changeUser(b) { u ->
        val counts = u.optJSONObject("TimeLineCountInfo") ?: JSONObject()
        u.put("TimeLineCountInfo", counts.put(name, counts.optInt(name) + 1))
    }

    // the timeline
    private fun cards(owner: String) = objects(readArray("timeline/$owner.json")).sortedByDescending { it.optString("GMT") }
    private fun activity(card: JSONObject) = card.optJSONObject("ActivityDailyTz")?.let { read("activity/${it.getString("DailyTzActivityUID")}.json") }
    private fun card(cards: List<JSONObject>, b: JSONObject) =
        cards.find { it.getString("TimeLineCardUID") == b.getString("TimeLineCardUID") } ?: throw Refusal(X_APP_SERVER_ERROR.GETTIMELINE_TIMELINE_NOTEXIST_ON_UID)
    private fun detail(card: JSONObject) = JSONObject(card.toString()).apply { activity(card)?.let { put("ActivityDailyTz", it) } }
    private fun isDay(card: JSONObject) = card.optString("TimeLineCardType") == TimelineCardType.TIMELINE_TYPE_SHOOT_INFO.rawValue
    private fun header(card: JSONObject) = fields(card, "TimeLineCardType", "TimeLineCardUID", "GMT", "FilterInfo", "Priority")

    private fun list(b: JSONObject, cards: List<JSONObject>, user: JSONObject?): JSONObject {
        val all = cards.filter { it.optInt("Priority") == b.getInt("Priority") }
        val start = maxOf(0, all.indexOfFirst { it.getString("TimeLineCardUID") == b.optString("StartTimeLineCardUID") })
        val page = all.drop(start).take(b.getInt("GetNum"))
        val xlogs = user?.let { File(data, "uploads/xlog/${it.getString("UserUID")}").listFiles() }.orEmpty()
        return JSONObject().put("TimeLineCardList", JSONArray(page.map { header(it) }))
            .put("NextTimeLineCardUID", all.getOrNull(start + page.size)?.getString("TimeLineCardUID") ?: "")
            .put("TimeLineCountInfo", user?.optJSONObject("TimeLineCountInfo") ?: JSONObject())
            .put("LastXLOGUpdateGMT", xlogs.maxOfOrNull { it.lastModified() }?.let { gmt(Date(it)) } ?: "")
            .put("LatestNotificationDateTime", cards.filterNot { isDay(it) }.maxOfOrNull { it.optString("GMT") } ?: "")
            .put("LatestDailyTzActivityCreateDateTime", cards.filter { isDay(it) }.maxOfOrNull { it.optString("GMT") } ?: "")
    }

    /** The cards made since the newest ones that the app has seen. */
    private fun check(b: JSONObject, cards: List<JSONObject>): JSONObject {
        val new = cards.filter { it.optString("GMT") > b.optString(if (isDay(it)) "LatestDailyTzActivityCreateDateTime" else "LatestNotificationDateTime") }
        return JSONObject().put("TimeLineCountBadge", new.size).put("NotificationList", JSONArray(new.map { header(it) }))
    }

    // a shooting day
    private fun day(b: JSONObject, missing: X_APP_SERVER_ERROR): JSONObject {
        val userUID = user(b).getString("UserUID")
        // the background upload names the day by its date and time zone instead
        if (b.isNull("DailyTzActivityUID")) return cards(userUID).mapNotNull { activity(it) }
            .find { it.optString("LocalDate") == b.optString("LocalDate") && it.optString("TimeZone") == b.optString("TimeZone") } ?: throw Refusal(missing)
        return read("activity/${b.getString("DailyTzActivityUID")}.json") ?: throw Refusal(missing)
    }
    private fun changeDay(b: JSONObject, missing: X_APP_SERVER_ERROR, count: String, change: (JSONObject) -> Unit): JSONObject {
        val day = day(b, missing).also(change).put("LastUpdateGMT", now())  // the app shows its cached day until this changes
        write("activity/${day.getString("DailyTzActivityUID")}.json", day)
        count(b, count)
        return JSONObject()
    }
    private fun thumbnail(b: JSONObject, missing: X_APP_SERVER_ERROR, count: String) = changeDay(b, missing, count) { day ->
        val path = "thumbnails/${b.getString("UserUID")}/${day.getString("DailyTzActivityUID")}-${uid()}.jpg"  // the app refuses one without the user's UID
        File(data, path).apply { parentFile.mkdirs() }.writeBytes(Base64.getMimeDecoder().decode(b.getString("ThumbnailData")))
        day.put("ThumbnailURL", backend.url(path))
    }

    private fun logs(b: JSONObject) = File(data, "logs/${user(b).getString("UserUID")}")

    // the data folder
    private fun read(path: String) = File(data, path).takeIf { it.isFile }?.let { JSONObject(it.readText()) }
    private fun readArray(path: String) = File(data, path).takeIf { it.isFile }?.let { JSONArray(it.readText()) } ?: JSONArray()
    private fun write(path: String, json: Any) = File(data, path).apply { parentFile.mkdirs() }.writeText(json.toString())
    private fun objects(array: JSONArray?) = (0 until (array?.length() ?: 0)).map { array!!.getJSONObject(it) }
    private fun fields(from: JSONObject, vararg names: String) = JSONObject().apply { names.forEach { if (from.has(it)) put(it, from.get(it)) } }
    private fun uid() = UUID.randomUUID().toString()
    private fun now() = gmt(Date())
    private fun gmt(date: Date) = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT") }.format(date)
}
