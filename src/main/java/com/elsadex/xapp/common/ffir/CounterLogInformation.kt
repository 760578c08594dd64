/*
 * Gathers counters and running totals as separate mutable Int fields. Each starts at zero, so any
 * field never assigned reads as zero rather than as missing.
 */
package com.elsadex.xapp.common.ffir

class CounterLogInformation {
    var sequentialCounter = 0
    /**
     * The initial launch date and time are split across five separate Int fields, from YY through
     * Min, so a caller must put them back together to get one moment.
     */
    var initLaunchDateYY = 0
    var initLaunchDateMM = 0
    var initLaunchDateDD = 0
    var initLaunchDateHour = 0
    var initLaunchDateMin = 0
    var powerOnCnt = 0
    var totalShotCnt = 0
    var flashCnt = 0
    var totalTime = 0
    var recModeTime = 0
    var keyOKCnt = 0
    var keyS1Cnt = 0
    var zoomStepCnt = 0
    var battEndCnt = 0
    var usbInsertCnt = 0
    var dustReductionCnt = 0
    var lensMountCnt = 0
    var cmosPerformCnt = 0
    var cmosFuncCnt = 0
    var cmosOutCnt = 0
    var finderChgCnt = 0
    var cmdDialRotaryCnt = 0
    var cmdDialPushCnt = 0
    var evfDispTime = 0
    var shutterShot1Cnt = 0
    var shutterShot2Cnt = 0
    var changeShutterCnt = 0
    var gpsTime = 0
    var checksum = 0
}
