/*
 * Holds the shared constants for the Bluetooth LE link: lock and read/write timeouts, retry
 * schedules, single-byte flags, sizes and offsets of packed fields, and the service and
 * characteristic UUID strings looked up on the peer. All are compile-time constants, so each value
 * is inlined into the code that uses it and a change takes effect only when that code is
 * recompiled. Most are internal to the module; the two notify-check retry constants carry no
 * modifier and are public.
 */
package com.elsadex.xapp.common

/**
 * A bare file name with no directory part, so the code that uses it decides which folder it is
 * resolved against.
 */
internal const val CAMERA_BACKUP_NAME = "backup.dat"
/**
 * A lock wait limit in seconds, typed Long so it can go straight to Long-based timeout parameters;
 * 20 s is twice the transfer lock limit and four times the read/write limit.
 */
internal const val BLE_LOCK_TIMEOUT_SEC: Long = 20
internal const val BLE_TRANS_LOCK_TIMEOUT_SEC: Long = 10
/**
 * A limit of 5 s for a single characteristic read or write, the shortest of the three second-based
 * timeouts here.
 */
internal const val BLE_CHARACTERISTIC_READ_WRITE_TIMEOUT_SEC: Long = 5

//Constants
const val CHECK_NOTIFY_INDICATORS_RETRY_COUNT = 5
/**
 * Paired with the retry count above: 5 attempts spaced 500 ms apart give at most about 2.5 s of
 * waiting before the retries run out.
 */
const val CHECK_NOTIFY_INDICATORS_RETRY_INTERVAL = 500L

/**
 * Bonding read retries: 20 attempts with the 1000 ms delay below keep the whole wait to about 20
 * s.
 */
internal const val BONDING_READ_RETRY_LIMIT = 20
internal const val BONDING_READ_RETRY_DELAY = 1000L
/**
 * Zero marks a bonding read that produced no data, the same numeric value as BYTE_OFF.
 */
internal const val BONDING_READ_NO_DATA = 0

/**
 * 0x0101 is 257 and fits in a Short; both of its bytes are 0x01, so it encodes the same in either
 * byte order.
 */
internal const val BLE_CONNECTED_VERSION: Short = 0x0101
/**
 * 0x80 is the Int 128, outside Byte's range of -128..127, so toByte() wraps it to -128 while
 * keeping the bit pattern 0x80.
 */
internal const val BLE_CONNECTED_APPLICATION_FOR_XAPP: Byte = 0x80.toByte()
/**
 * This 5 ms interval is in milliseconds, unlike the second-based lock timeouts above, so the two
 * must be brought to one unit before they are compared.
 */
internal const val LOCK_WAIT_INTERVAL_MS = 5L

/**
 * Single-byte off and on flags, 0 and 1, for fields written as raw bytes.
 */
internal const val BYTE_OFF: Byte = 0x00
internal const val BYTE_ON: Byte = 0x01

//BT Pairing
internal const val DATATYPE_CAMERA_SERIAL_NO: Byte = 0x01
/**
 * Type tags 0x01 and 0x02 tell serial-number data apart from pairing-key data;
 * RAF_TRANSFER_SETTING reuses 0x01, so a tag means something only within its own field.
 */
internal const val DATATYPE_PAIRING_KEY: Byte = 0x02
internal const val RAF_TRANSFER_SETTING: Byte = 0x01
/**
 * Its 0x00 equals BYTE_OFF, just as RAF_TRANSFER_SETTING's 0x01 equals BYTE_ON.
 */
internal const val HEIF_TRANSFER_NOT_SETTING: Byte = 0x00
/**
 * Fixed field lengths: serial number 5, pairing key 4 and power key state 1.
 */
internal const val CAMERA_SERIAL_NO_SIZE: Int = 5
internal const val PAIRING_KEY_SIZE: Int = 4
internal const val POWER_KEY_STATE_SIZE = 1

//Location Sync
internal const val LAST_SEQUENCE_NO = 0xFFFF

//File Transfer
internal const val FILE_PARTIAL_SIZE: Int = 120

//Fujifilm Manufacturer
internal const val MANUFACTURER_SIZE : Int = 2
/**
 * With MANUFACTURER_SIZE of 2, the field that starts at offset 23 covers bytes 23 and 24, so the
 * source array must hold at least 25 bytes.
 */
internal const val MANUFACTURER_OFFSET = 23
/**
 * 1240 is 0x04D8, which fits in the two bytes set by MANUFACTURER_SIZE.
 */
internal const val FUJIFILM_MANUFACTURER_IDENTIFIER : Int = 1240
/**
 * Only bit 29 is set (0x2000_0000 = 536870912), so the value is a positive Int usable as a
 * single-bit mask.
 */
internal const val XAPP_IDENTIFIER = 0x2000_0000

/**
 * A negative sentinel, so it never equals a connection state code of zero or above.
 */
internal const val CONNECTION_STATE_UNKNOWN = -1

//***********************************************
//DEVICE
//***********************************************
//Service
internal const val SERVICE_GENERIC_ACCESS: String = "00001800-0000-1000-8000-00805f9b34fb"
/**
 * These are SIG-assigned 16-bit UUIDs written out in the full 128-bit Bluetooth Base UUID form:
 * 0x1800 Generic Access, 0x1801 Generic Attribute and 0x2A00 Device Name.
 */
internal const val SERVICE_GENERIC_ATTRIBUTE: String = "00001801-0000-1000-8000-00805f9b34fb"
internal const val CHARACTERISTIC_GAP_DEVICE_NAME: String = "00002A00-0000-1000-8000-00805F9B34FB"
/**
 * Unlike their neighbours, these are short "0x"-prefixed hex text rather than 128-bit UUID
 * strings, so UUID.fromString rejects them, and they match a full UUID only after being expanded
 * onto the Base UUID.
 */
internal const val CHARACTERISTIC_GAP_APPEARANCE: String = "0x2A01"
internal const val CHARACTERISTIC_GATT_SERVICE_CHANGED: String = "0x2A05"

/**
 * 0x2902 is the Client Characteristic Configuration descriptor, which a client writes to switch
 * notifications or indications on or off for a characteristic.
 */
internal const val CLIENT_CH_CONFIG: String = "00002902-0000-1000-8000-00805f9b34fb"

//Service
internal const val SERVICE_DEVICE_INFORMATION: String = "0000180A-0000-1000-8000-00805F9B34FB"
//Characteristic
internal const val CHARACTERISTIC_MANUFACTURER_NAME_STRING: String = "00002A29-0000-1000-8000-00805F9B34FB"
/**
 * This and the other "0x" entries in this service use the short form, while manufacturer name,
 * serial number and firmware revision use the full 128-bit form.
 */
internal const val CHARACTERISTIC_MODEL_NUMBER_STRING: String = "0x2A24"
internal const val CHARACTERISTIC_SERIAL_NUMBER_STRING: String = "00002A25-0000-1000-8000-00805F9B34FB"
internal const val CHARACTERISTIC_HARDWARE_REVISION_STRING: String = "0x2A27"
/**
 * Hex letter case is mixed across this file; UUID.fromString accepts either case, but a plain
 * String comparison treats the two cases as different.
 */
internal const val CHARACTERISTIC_FIRMWARE_REVISION_STRING: String = "00002A26-0000-1000-8000-00805F9B34FB"
internal const val CHARACTERISTIC_SOFTWARE_REVISION_STRING: String = "0x2A28"

//Service
internal const val SERVICE_FF_CURRENT_TIME: String = "E872B11F-D526-4AE1-9BB4-89A99D48FA59"
//Characteristic
internal const val CHARACTERISTIC_FF_DATE_TIME: String = "B9BFD37F-CCAD-4D36-A1EE-018E792B3EDF"
/**
 * These 128-bit values do not follow the Bluetooth Base UUID pattern, so they are vendor-defined
 * rather than SIG-assigned, and each must match the peer's value exactly.
 */
internal const val CHARACTERISTIC_FF_UTC_AND_TIMEZONE: String = "C52EDBCE-1FE2-4ECC-9483-907E6592BE9E"
internal const val CHARACTERISTIC_FF_DATE_SYNC_STATE: String = "F9150137-5D40-4801-A8DC-F7FC5B01DA50"

//Service
internal const val SERVICE_FF_CURRENT_LOCATION: String = "3B46EC2B-48BA-41FD-B1B8-ED860B60D22B"
//Characteristic
internal const val CHARACTERISTIC_FF_LOCATION_AND_SPEED: String = "0F36EC14-29E5-411A-A1B6-64EE8383F090"
internal const val CHARACTERISTIC_FF_LOCATION_SYNC_SETTING: String = "AAB609C4-94DD-4D89-BC60-665D5090B828"
internal const val CHARACTERISTIC_FF_LOCATION_SYNC_STATE: String = "AD06C7B7-F41A-46F4-A29A-712055319122"
internal const val CHARACTERISTIC_FF_LOCATION_SYNC_CYCLE: String = "C95D91AE-B247-4D6D-8661-7DD5D6A0F85B"

//Service
internal const val SERVICE_FF_CONNECTED_DEVICE_INFORMATION: String = "91F1DE68-DFF6-466E-8B65-FF13B0F16FB8"
//Characteristic
internal const val CHARACTERISTIC_FF_CONNECTED_DEVICE_NAME_STRING: String = "85B9163E-62D1-49FF-A6F5-054B4630D4A1"
internal const val CHARACTERISTIC_FF_CONNECTED_DEVICE_BLE_PROTOCOL_VERSION: String = "EB4166B0-9CCA-445E-A4E4-75B3817FD57A"
internal const val CHARACTERISTIC_FF_CONNECTED_DEVICE_IMAGE_RECEIVE_STATE: String = "A80BE3F8-8BCB-4ADD-A725-170B7A53ADC9"
internal const val CHARACTERISTIC_FF_CONNECTED_DEVICE_IDENTIFICATION_NUMBER: String = "F557D96B-8284-4667-8793-B971C1DECA2A"

//Service
internal const val SERVICE_FF_FILE_TRANSFER_XHALF: String = "462426E1-D712-4A28-BE62-61A786DAA866"
//Characteristic
internal const val CHARACTERISTIC_FF_FILE_TRANSACTION_STATE: String = "2E27ED9F-5506-41CD-BA48-DAC06669AD95"
internal const val CHARACTERISTIC_FF_FILE_PARTIAL_DATA: String = "AC0C799A-FA6C-4DF5-BBC5-BB95CCE7E6EA"
internal const val CHARACTERISTIC_FF_FILE_NUMBER: String = "E3FBBFCF-F326-4B0F-82CF-B00AE1B107A2"
internal const val CHARACTERISTIC_FF_FILE_PARTIAL_SIZE: String = "7F3400FE-17E7-4B80-8A0E-81B0343C1B49"
internal const val CHARACTERISTIC_FF_FILE_INFORMATION: String = "C922AC69-9480-4348-8F4B-9EE29BC30D1D"
internal const val CHARACTERISTIC_FF_FILE_TRANSFER_RESULT: String = "68052E8A-FB91-404F-8847-0EB4BE24308C"
internal const val CHARACTERISTIC_FF_FILE_TRANSFER_INDEX: String = "051DD980-DF9D-4472-A2E1-35811DD24EE1"

//Service
internal const val SERVICE_FF_CAMERA_SETTING: String = "4E941240-D01D-46B9-A5EA-67636806830B"
//Characteristic
internal const val CHARACTERISTIC_FF_IMAGE_TRANSFER_SETTING: String = "CAEDB497-83BF-482C-91EF-91CF6F1216FF"
internal const val CHARACTERISTIC_FF_IMAGE_TRANSFER_SETTING_EX: String = "98934B2C-756C-4632-AA2F-DCBA1BFEC824"
internal const val CHARACTERISTIC_FF_IMAGE_RESIZE_SETTING: String = "82A9F452-C5CE-4EF5-8203-3FC9A47F8171"
internal const val CHARACTERISTIC_FF_IMAGE_RESIZE_RATE: String = "2A125640-706D-4DD1-B420-C0F4AB93C361"
internal const val CHARACTERISTIC_FF_IPTC_SETTING: String = "DEEF7187-3F43-4364-9E22-11A8C8A15951"
internal const val CHARACTERISTIC_FF_LOGGING_SETTING: String = "75823784-FBB7-4B71-ABAE-CD9A34072E3C"
internal const val CHARACTERISTIC_FF_SETTING_RESERVATION_AFTER_SHOOTING: String = "BD45F887-A6BE-4CB7-8565-390DF38BF5BF"

//Service
internal const val SERVICE_FF_CAMERA_STARTUP_INFORMATION: String = "731893F9-744E-4899-B7E3-174106FF2B82"
//Characteristic
internal const val CHARACTERISTIC_FF_CAMERA_SERIAL_NUMBER: String = "E8E40D50-A625-4F1D-96ED-8CEC034F5690"
internal const val CHARACTERISTIC_FF_PAIRING_KEY: String = "ABA356EB-9633-4E60-B73F-F52516DBD671"
internal const val CHARACTERISTIC_FF_PAIRING_SMART_DEVICE_NUM: String = "8814441B-1D7B-4046-891D-D8F80864CC8E"
internal const val CHARACTERISTIC_FF_CAMERA_STARTUP_VALUE: String = "4BF16F6D-7264-4E76-B0D2-52CDE16D2C7D"
internal const val CHARACTERISTIC_FF_CAMERA_Y_NUMBER: String = "27870478-94A9-4345-849B-EFA3BF37887F"

//Service
internal const val SERVICE_FF_CAMERA_STATE: String = "4C0020FE-F3B6-40DE-ACC9-77D129067B14"
//Characteristic
internal const val CHARACTERISTIC_FF_CARD_STATE: String = "34D8C8DE-E2A9-43FF-822C-7D945DD8D8E1"
internal const val CHARACTERISTIC_FF_TRANSFER_STATE: String = "BD17BA04-B76B-4892-A545-B73BA1F74DAE"
internal const val CHARACTERISTIC_FF_STATE_ERROR_DETAILS: String = "1587B102-0B6D-4B63-9226-66FCC6D17387"
internal const val CHARACTERISTIC_FF_CAMERA_POWER_KEY_STATE: String = "F90F7D3A-3B64-45C6-AB21-933900184837"
internal const val CHARACTERISTIC_FF_CAMERA_MOVIE_BUTTON: String = "CAE8C738-4BB6-4605-98C1-58331C87F3B6"

//Service
internal const val SERVICE_FF_CAMERA_INFORMATION: String = "117C4142-EDD4-4C77-8696-DD18EEBB770A"
//Characteristic
internal const val CHARACTERISTIC_FF_CAMERA_SSID_NAME_STRING: String = "BF6DC9CF-3606-4EC9-A4C8-D77576E93EA4"
internal const val CHARACTERISTIC_FF_CAMERA_WIFI_PASSPHRASE_STRING: String = "E809256A-915C-4967-92E8-53B7D4CAD213"
internal const val CHARACTERISTIC_FF_CAMERA_BLE_PROTOCOL_VERSION: String = "389363E4-712E-4CF2-A72E-BFCF7FB6ADC1"

//Service
internal const val SERVICE_FF_FILE_TRANSFER: String = "AF854C2E-B214-458E-97E2-912C4ECF2CB8"
//Characteristic
internal const val CHARACTERISTIC_FF_AP_LAUNCH_REQUEST: String = "FB15C357-364F-49D3-B5C5-1E32C0DED038"
/**
 * Backup, restore, log transfer and firmware update each have a separate request UUID and state
 * UUID in this service.
 */
internal const val CHARACTERISTIC_FF_AP_STATE: String = "A68E3F66-0FCC-4395-8D4C-AA980B5877FA"
internal const val CHARACTERISTIC_FF_MOVIE_REC_REQUEST: String = "861442AB-B94E-4935-90D9-41E291D91374"
internal const val CHARACTERISTIC_FF_FUNCTION_LAUNCH_REQUEST: String = "600655E6-3637-42F1-8FB2-44EFC5C63B13"
internal const val CHARACTERISTIC_FF_FWUPDATE_REQUEST: String = "B1307521-7AC5-4199-AAEE-9D094781CE69"
internal const val CHARACTERISTIC_FF_SHOOTING_REQUEST: String = "7FCF49C6-4FF0-4777-A03D-1A79166AF7A8"
internal const val CHARACTERISTIC_FF_BACKUP_REQUEST: String = "F14E7A88-6F57-4872-A69B-B47EF3295C9B"
internal const val CHARACTERISTIC_FF_RESTORE_REQUEST: String = "F1897EB9-A9AA-40F0-8CE6-2FA7915BC459"
internal const val CHARACTERISTIC_FF_LOG_TRANSFER_REQUEST: String = "2674F0B0-F909-4E73-8656-338E9C74457F"
internal const val CHARACTERISTIC_FF_BACKUP_STATE: String = "11438C83-CFB0-4511-841B-759E0D2321C8"
internal const val CHARACTERISTIC_FF_RESTORE_STATE: String = "4B3A413C-230F-42BC-B3ED-B1DB2EADEE82"
internal const val CHARACTERISTIC_FF_LOG_TRANSFER_STATE: String = "2F6CB772-1D69-448E-8819-FE6B5C20B094"
internal const val CHARACTERISTIC_FF_FWUPDATE_STATE: String = "049EC406-EF75-4205-A390-08FE209C51F0"
internal const val CHARACTERISTIC_FF_FWUPDATE_FILE_INFORMATION: String = "20EA1FAC-19D8-48A8-A80C-535D34300958"
internal const val CHARACTERISTIC_FF_POWER_CONTROL_REQUEST: String = "43070F6C-51E0-4887-86A7-5F762BDA5791"

//Service
internal const val SERVICE_FF_CONNECTED_DEVICE_INFORMATION_RED: String = "123D8F06-62A1-4935-9322-833C531EE225"
//Characteristic
internal const val CHARACTERISTIC_FF_CONNECTED_ERROR_STATE: String = "763514E8-C627-4B9E-B7E8-89074AD3CCC7"
internal const val CHARACTERISTIC_FF_CONNECTED_APPLICATION_INFORMATION: String = "8B5ECF55-FC6B-40D0-B4C1-76F64E5453C7"
internal const val CHARACTERISTIC_FF_CONNECTED_DEVICE_DISCONNECTED_REASON: String = "7EDE1988-B27E-43FC-80F4-6FEC994F0552"

//Service
internal const val SERVICE_FF_FILE_TRANSFER_X_HALF_RED: String = "CC74BD26-4ABB-4911-AE72-9CD93109A772"

//Service
internal const val SERVICE_FF_CAMERA_STARTUP_INFORMATION_RED: String = "804DAA8E-FFEB-4AB3-8E75-6EDD7303208D"
internal const val CHARACTERISTIC_FF_CAMERA_MAC_ADDRESS: String = "49A12959-DFAA-4EB2-89CE-62548AD948F3"

/**
 * Declared without an explicit String type; the type is inferred from the literal, so these are
 * Strings just like the typed constants above.
 */
internal const val SERVICE_FF_CAMERA_INFORMATION_RED = "A9D2B304-E8D6-4902-8336-352B772D7597"
internal const val CHARACTERISTIC_FF_LENS_FIRMWARE_VERSION_STRING = "621A98D8-6314-4C3E-A683-EEA1D6166606"
internal const val CHARACTERISTIC_FF_LENS_PRODUCT_NAME_STRING = "68887A7A-10A7-4A4A-AADD-6F9DB1ABAA0E"
internal const val CHARACTERISTIC_FF_LENS_SERIAL_NUMBER = "DF287E0C-C23F-4F80-AFDD-C2B570288CDB"

internal const val SERVICE_FF_MOUNTED_LENS_INFORMATION = "15CA59FE-620C-464D-A987-223FAB660CDE"
internal const val CHARACTERISTIC_FF_WAKEUP_MODE = "9C72C205-5740-4F17-9949-0D3FADF2F67A"

internal const val SERVICE_FF_CAMERA_CONTROL = "6514EB81-4E8F-458D-AA2A-E691336CDFAC"
internal const val CHARACTERISTIC_FF_REMOTE_BOOT_SETTING = "7170FD5A-56D9-4C19-B043-7A7047D8E1A0"
internal const val CHARACTERISTIC_FF_CAMERA_VITAL_STATE = "E6692C5C-B7CD-44F4-95FC-EDA07CE32560"
