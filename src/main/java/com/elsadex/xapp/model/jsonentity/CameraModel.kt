/*
 * Describes a camera model as read from JSON, and makes deep copies of it. clone() rebuilds the
 * two collection fields through the member helpers. Those helpers hand off to companion functions
 * that copy each YNumber with copy() and each MovieVersion with its clone(). Scalar fields are
 * passed through unchanged.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CameraModel
    (
    @SerialName("ModelName")
    var modelName: String = "",
    @SerialName("DisplayName")
    var displayName: String = "",
    @SerialName("YNumberList")
    var yNumberList: MutableList<YNumber> = mutableListOf(),
    @SerialName("MovieTypeList")
    var movieTypeList: MutableMap<String, MutableList<MovieVersion>> = mutableMapOf(),

    @SerialName("MovieTimeDisplay")
    var movieTimeDisplay: Int = 0,

    @SerialName("UpdateURL")
    var updateURL: String = "",
    @SerialName("XAppSupportVersion")
    var xAppSupportVersion: String = "",
    @SerialName("XAppNotSupportVersion")
    var xAppNotSupportVersion: String = "",
    @SerialName("SDCardHotSwapVersion")
    var sdCardHotSwapVersion: String = "",
    @SerialName("ConnectModeTypeErrorMessageNotDisplayVersion")
    var connectModeTypeErrorMessageNotDisplayVersion: String = "",
    @SerialName("AirplaneModeVersion")
    var airplaneModeVersion: String = "",
    @SerialName("VitalSupportVersion")
    var vitalSupportVersion: String = "",

    @SerialName("RemoteBoot")
    var remoteBoot: Int? = null,
) {
    /**
     * Deep copy of property values
     */
    fun clone(): CameraModel {
        // Only yNumberList and movieTypeList are rebuilt, so adding to or removing from the
        // clone's collections leaves this instance untouched. Strings, Ints and a null remoteBoot
        // are carried over as they are.
        return CameraModel(
            modelName = modelName,
            displayName = displayName,
            yNumberList = cloneYNumberList(),
            movieTypeList = cloneMovieTypeList(),
            movieTimeDisplay = movieTimeDisplay,
            updateURL = updateURL,
            xAppSupportVersion = xAppSupportVersion,
            xAppNotSupportVersion = xAppNotSupportVersion,
            sdCardHotSwapVersion = sdCardHotSwapVersion,
            connectModeTypeErrorMessageNotDisplayVersion = connectModeTypeErrorMessageNotDisplayVersion,
            airplaneModeVersion = airplaneModeVersion,
            vitalSupportVersion = vitalSupportVersion,
            remoteBoot = remoteBoot,
        )
    }


    fun cloneYNumberList(): MutableList<YNumber> {
        val clone: MutableList<YNumber> = mutableListOf()
        // Each element is replaced by its own copy(), in the same order. An empty source gives an
        // empty new list.
        for (yNumber in yNumberList)
            clone.add(yNumber.copy())

        return clone
    }

    fun cloneMovieTypeList(): MutableMap<String, MutableList<MovieVersion>> {
        // This passes an argument, so it resolves to the one-argument companion overload rather
        // than calling itself.
        return cloneMovieTypeList(movieTypeList)
    }

    companion object {
        /**
         * Takes a read-only Map for callers that lack a MutableMap. mutableMapOf keeps keys in the
         * source's iteration order, and every value list is rebuilt.
         */
        fun cloneMovieTypeListFromMap(movieTypeList: Map<String, MutableList<MovieVersion>>): MutableMap<String, MutableList<MovieVersion>> {
            val clone: MutableMap<String, MutableList<MovieVersion>> = mutableMapOf()
            for (keyValue in movieTypeList)
                clone[keyValue.key] = cloneMovieTypeListValue(keyValue.value)

            return clone
        }

        /**
         * Same result as cloneMovieTypeListFromMap, but it takes a MutableMap. The returned map
         * never shares a list with the input.
         */
        fun cloneMovieTypeList(movieTypeList: MutableMap<String, MutableList<MovieVersion>>): MutableMap<String, MutableList<MovieVersion>> {
            val clone: MutableMap<String, MutableList<MovieVersion>> = mutableMapOf()
            for (keyValue in movieTypeList)
                clone[keyValue.key] = cloneMovieTypeListValue(keyValue.value)

            return clone
        }

        /**
         * Builds a new list in which each MovieVersion comes from its clone().
         */
        private fun cloneMovieTypeListValue(movieTypeListValue: MutableList<MovieVersion>): MutableList<MovieVersion> {
            val movieTypeValueList: MutableList<MovieVersion> = mutableListOf()
            for (movieTypeValue in movieTypeListValue)
                movieTypeValueList.add(movieTypeValue.clone())

            return movieTypeValueList
        }



        /**
         * Accepts any read-only List and returns a new mutable list of cloned elements.
         */
        fun cloneMovieVersionListFromList(movieVersionList: List<MovieVersion>): MutableList<MovieVersion> {
            val clone: MutableList<MovieVersion> = mutableListOf()
            for (movieVersion in movieVersionList)
                clone.add(movieVersion.clone())

            return clone
        }

        /**
         * Same body as cloneMovieVersionListFromList, for a MutableList argument.
         */
        fun cloneMovieVersionList(movieVersionList: MutableList<MovieVersion>): MutableList<MovieVersion> {
            val clone: MutableList<MovieVersion> = mutableListOf()
            for (movieVersion in movieVersionList)
                clone.add(movieVersion.clone())

            return clone
        }
    }
}
