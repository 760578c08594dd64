/*
 * Maps region names to image URL templates that each hold one %s placeholder.
 */
package com.elsadex.xapp.common

enum class ImageFileFormatUrl(val region: String,
                              val bucketUrl: String) {
    EuWest1("eu-west-1", "https://assets.example/country/%s.jpg"),
    UsWest2("us-west-2", "https://assets.example/country/%s.jpg"),
    ApSouthEast1("ap-southeast-1", "https://assets.example/country/%s.jpg"),
    ApNorthEast1("ap-northeast-1", "https://assets.example/country/%s.jpg");

    companion object {
        /**
         * Returns the template of the first entry whose region equals value exactly, or null if
         * none match; for example "us-west-2" finds UsWest2.
         */
        fun getUrl(value: String) =
            ImageFileFormatUrl.values().firstOrNull { it.region == value }?.bucketUrl
    }
}
