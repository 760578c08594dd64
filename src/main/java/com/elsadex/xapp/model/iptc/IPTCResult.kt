/*
 * Outcomes of IPTC profile file operations, each carrying its own name as value.
 */
package com.elsadex.xapp.model.iptc

/**
 * Each value equals its constant name, so it can be passed to valueOf.
 */
enum class IPTCResult (val value: String) {
    Success("Success"),
    ProfileNameEmpty("ProfileNameEmpty"),
    FileNameEmpty("FileNameEmpty"),
    FileNotExist("FileNotExist"),
    FailedRead("FailedRead"),
    FailedWrite("FailedWrite"),
    FailedDelete("FailedDelete"),
    FailedCompress("FailedCompress"),
    FailedDecompress("FailedDecompress"),
    LackOfStorage("LackOfStorage"),
    OtherError("OtherError")
}
