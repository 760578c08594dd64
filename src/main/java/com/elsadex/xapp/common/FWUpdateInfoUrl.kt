/*
 * Maps each region name to the URL of the firmware information file, with a lookup that takes a
 * region string.
 */
package com.elsadex.xapp.common

enum class FWUpdateInfoUrl(val region: String, val bucketUrl: String) {
    EuWest1("eu-west-1", "https://downloads.example/camera_fw/camera_fw_info.json"),
    UsWest2("us-west-2", "https://downloads.example/camera_fw/camera_fw_info.json"),
    ApSouthEast1("ap-southeast-1", "https://downloads.example/camera_fw/camera_fw_info.json"),
    ApNorthEast1("ap-northeast-1", "https://downloads.example/camera_fw/camera_fw_info.json");

    companion object {
        /**
         * Compares region strings exactly, so "us-west-2" gives the URL, while "US-WEST-2" or an
         * unlisted region gives null.
         */
        fun getUrl(value: String): String? {
            return values().firstOrNull { it.region == value }?.bucketUrl
        }
    }
}
