package com.elsadex.xapp.standin

import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for the backend's master-list functions (see README, Stand-ins), registered into a
 * [Backend] by [register]. They answer from the run's data folder:
 * - camera_list (LangUID): CameraModelList, the camera models of camera_info.json;
 * - equipment_list (LangUID, Category): SeriesList, the series of equipment_<category>_info.json
 *   (Category "Camera", "Lens" or "Accessory", lower-cased in the name).
 * A list the data folder lacks is answered with Result "NG".
 */
object BackendEquipment {
    fun register(backend: Backend) {
        backend.functions["camera_list"] = { reply(File(backend.data, "camera_info.json"), "CameraModelList") }
        backend.functions["equipment_list"] = { request ->
            reply(File(backend.data, "equipment_${request.getString("Category").lowercase()}_info.json"), "SeriesList")
        }
    }

    private fun reply(file: File, field: String): JSONObject =
        if (file.isFile) JSONObject().put("Result", "OK").put("ErrorCode", "").put("ErrorMessage", "").put(field, JSONArray(file.readText()))
        else JSONObject().put("Result", "NG").put("ErrorCode", "NotFound").put("ErrorMessage", "no ${file.name} in the data folder")
}
