/*
 * Holds fixed camera and lens product names and firmware versions under an integer id; as a plain
 * class, it compares by identity, not by field values.
 */
package com.elsadex.xapp.model.entity

class LastConnectCameraInfo(val id: Int,
                            val cameraProductName: String,
                            val cameraFirmwareVersion: String,
                            val lensProductName: String,
                            val lensFirmwareVersion: String)
