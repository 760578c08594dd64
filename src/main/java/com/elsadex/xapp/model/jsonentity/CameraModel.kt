package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

@Serializable
data class CameraModel
    (
    var ModelName: String = "",
    var DisplayName: String = "",
    var YNumberList: MutableList<YNumber> = mutableListOf(),
    var MovieTypeList: MutableMap<String, MutableList<MovieVersion>> = mutableMapOf(),

    var MovieTimeDisplay: Int = 0,

    var UpdateURL: String = "",
    var XAppSupportVersion: String = "",
    var XAppNotSupportVersion: String = "",
    var SDCardHotSwapVersion: String = "",
    var ConnectModeTypeErrorMessageNotDisplayVersion: String = "",
    var AirplaneModeVersion: String = "",
    var VitalSupportVersion: String = "",

    var RemoteBoot: Int? = null,
) {
    /**
     * Deep copy of property values
     */
    fun clone(): CameraModel {
        // Strings and Int are immutable and can be shared; only the list and map fields get new
        // containers, so edits to the clone's collections never reach this instance.
        return CameraModel(
            ModelName = ModelName,
            DisplayName = DisplayName,
            YNumberList = cloneYNumberList(),
            MovieTypeList = cloneMovieTypeList(),
            MovieTimeDisplay = MovieTimeDisplay,
            UpdateURL = UpdateURL,
            XAppSupportVersion = XAppSupportVersion,
            XAppNotSupportVersion = XAppNotSupportVersion,
            SDCardHotSwapVersion = SDCardHotSwapVersion,
            ConnectModeTypeErrorMessageNotDisplayVersion = ConnectModeTypeErrorMessageNotDisplayVersion,
            AirplaneModeVersion = AirplaneModeVersion,
            VitalSupportVersion = VitalSupportVersion,
            RemoteBoot = RemoteBoot,
        )
    }


    // Builds a new list with the elements in the same order; an empty YNumberList gives an empty
    // list. Each element is replaced by its own copy() result.
    fun cloneYNumberList(): MutableList<YNumber> {
        val clone: MutableList<YNumber> = mutableListOf()
        for (yNumber in YNumberList)
            clone.add(yNumber.copy())

        return clone
    }

    fun cloneMovieTypeList(): MutableMap<String, MutableList<MovieVersion>> {
        // Passing an argument makes this call resolve to the companion overload, not to this
        // member.
        return cloneMovieTypeList(MovieTypeList)
    }

    companion object {
        /**
         * Takes a read-only Map so callers without a MutableMap can still get a mutable copy.
         */
        fun cloneMovieTypeListFromMap(movieTypeList: Map<String, MutableList<MovieVersion>>): MutableMap<String, MutableList<MovieVersion>> {
            // mutableMapOf keeps insertion order, so the clone iterates keys in the same order as
            // the source.
            val clone: MutableMap<String, MutableList<MovieVersion>> = mutableMapOf()
            for (keyValue in movieTypeList)
                clone[keyValue.key] = cloneMovieTypeListValue(keyValue.value)

            return clone
        }

        fun cloneMovieTypeList(movieTypeList: MutableMap<String, MutableList<MovieVersion>>): MutableMap<String, MutableList<MovieVersion>> {
            val clone: MutableMap<String, MutableList<MovieVersion>> = mutableMapOf()
            for (keyValue in movieTypeList)
                clone[keyValue.key] = cloneMovieTypeListValue(keyValue.value)

            return clone
        }

        /**
         * Every key gets a fresh list, so two keys never share one list in the clone.
         */
        private fun cloneMovieTypeListValue(movieTypeListValue: MutableList<MovieVersion>): MutableList<MovieVersion> {
            val movieTypeValueList: MutableList<MovieVersion> = mutableListOf()
            for (movieTypeValue in movieTypeListValue)
                movieTypeValueList.add(movieTypeValue.clone())

            return movieTypeValueList
        }



        /**
         * Same result as cloneMovieVersionList: a new list holding clone() of each MovieVersion,
         * in the same order.
         */
        fun cloneMovieVersionListFromList(movieVersionList: MutableList<MovieVersion>): MutableList<MovieVersion> {
            val clone: MutableList<MovieVersion> = mutableListOf()
            for (movieVersion in movieVersionList)
                clone.add(movieVersion.clone())

            return clone
        }

        fun cloneMovieVersionList(movieVersionList: MutableList<MovieVersion>): MutableList<MovieVersion> {
            val clone: MutableList<MovieVersion> = mutableListOf()
            for (movieVersion in movieVersionList)
                clone.add(movieVersion.clone())

            return clone
        }
    }
}
