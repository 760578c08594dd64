/*
 * Decides whether an equipment detail view should raise a notice, and builds the shutter count
 * graph data. getShutterCountGraphValue turns a logarithmic scale from UiUtils into an
 * EquipmentDetailGraphInfo and classifies its maximum against the upper limit. checkNotice
 * combines a precomputed battery flag with three checks (rear curtain shutter count, sensor dust
 * check age, total shot count), each measured against values last recorded in VitalFileInfo. The
 * only state is the log tag, so the methods can be called in any order.
 */
package com.elsadex.xapp.model.equipment_detail

import com.elsadex.xapp.common.BATTERY_AGE_VALUES
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.entity.VitalFileInfo
import com.elsadex.xapp.ui.common.UiUtils
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoUnit

class EquipmentDetailModel {
    /**
     * Fully qualified class name, used as the class tag in the LogUtil calls here.
     */
    private val className = javaClass.name

    fun getShutterCountGraphValue(
        shutterCount: Long,
        limitCount: Long,
    ): EquipmentDetailGraphInfo {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "-----> shutterCount:$shutterCount limitCount:$limitCount")
        val graphInfo = EquipmentDetailGraphInfo()
        val graphValue =
            UiUtils.getLogarithmicRatio(
                shutterCount,
                limitCount,
                UiUtils.MediaType.Photo,
            )
        graphInfo.minValueOfGraph = graphValue.minVal.toInt()
        graphInfo.middleValueOfGraph = graphValue.middleVal.toInt()
        graphInfo.maxValueOfGraph = graphValue.maxVal.toInt()
        graphInfo.ratioOfGraph = graphValue.ratio
        LogUtil.log(className, methodName, "graphValue: $graphValue")
        // With a limit of 100000, a scale maximum of 100000 gives UpperLimit, 10000 gives
        // BeforeUpperLimit and 1000 gives MarginUpperLimit; the tenth is truncated, so a limit of
        // 15 compares as 1.
        if (graphValue.limitVal == graphValue.maxVal) {
            // 目盛の最大値と上限回数を一致させた
            graphInfo.graphType = EquipmentDetailGraphType.UpperLimit
        } else if ((graphValue.limitVal.toDouble() / 10).toULong() == graphValue.maxVal) {
            // 目盛の最大値が上限回数の1/10の場合
            graphInfo.graphType = EquipmentDetailGraphType.BeforeUpperLimit
        } else {
            graphInfo.graphType = EquipmentDetailGraphType.MarginUpperLimit
        }
        LogUtil.log(className, methodName, "<----- $graphInfo")
        return graphInfo
    }

    /**
     * Returns true when a multiple of limitCount has been reached by shutterCount but was still
     * above closeShutterCount, meaning a new threshold was crossed since closeShutterCount was
     * recorded.
     */
    fun checkShutterCount(
        shutterCount: Long,
        limitCount: Long,
        closeShutterCount: Long,
        isTotalShutterNotice: Boolean = false,
    ): Boolean {
        val shutterCountRatioList =
            if (isTotalShutterNotice) {
                listOf(10)
            } else {
                listOf(2, 3, 4, 5)
            }
        for (shutterCountCheckRatio in shutterCountRatioList) {
            val closeTargetCount =
                shutterCountCheckRatio * limitCount
            // With limit 100000, close 150000 and shutter 210000, ratio 2 gives 150001 <= 200000
            // <= 210000, so true; with close 200000 that target is excluded and ratio 3 needs
            // 300000, so false.
            if (closeShutterCount + 1 <= closeTargetCount && (closeTargetCount) <= shutterCount) {
                return true
            }
        }
        return false
    }

    fun checkSensorDustDateTime(
        sensorDustCheckDatetime: String,
        closeDustCheckYear: Int,
    ): Boolean {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        var isNotice = false
        if (sensorDustCheckDatetime.isNotEmpty()) {
            try {
                val sensorDustCheckDateTime =
                    ZonedDateTime.parse(
                        sensorDustCheckDatetime,
                        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX"),
                    )
                // Only complete years are counted, so 2 years 11 months is 2; with
                // closeDustCheckYear 2, three full years are needed, and an empty or unparseable
                // string gives false.
                val diffYears =
                    ChronoUnit.YEARS.between(
                        sensorDustCheckDateTime,
                        ZonedDateTime.now(),
                    )
                // 経過年数がcloseDustCheckYearを超えていたらお知らせを表示する
                if (diffYears > 0 && diffYears > closeDustCheckYear) {
                    isNotice = true
                }
            } catch (e: DateTimeParseException) {
                LogUtil.log(className, methodName, e.stackTraceToString(), LogUtil.LogLevel.WARNING)
            }
        }
        return isNotice
    }

    /**
     * Missing battery values are treated as 0; true as soon as any of the six positions maps to
     * index 4.
     */
    fun checkBatteryAge(batteryAge: BatteryAge): Boolean {
        // いずれかの電池の経過値が4の場合にtrueを返す
        if (getBatteryAgeValue(batteryAge.body ?: 0) ==
            4
        ) {
            return true
        }
        if (getBatteryAgeValue(batteryAge.body_L ?: 0) ==
            4
        ) {
            return true
        }
        if (getBatteryAgeValue(batteryAge.body_R ?: 0) ==
            4
        ) {
            return true
        }
        if (getBatteryAgeValue(batteryAge.grip ?: 0) == 4) {
            return true
        }
        if (getBatteryAgeValue(batteryAge.grip_L ?: 0) ==
            4
        ) {
            return true
        }
        if (getBatteryAgeValue(batteryAge.grip_R ?: 0) == 4) {
            return true
        }
        return false
    }

    /**
     * Index of the first BATTERY_AGE_VALUES entry containing value; no match also returns 0, the
     * same as a match on the first entry.
     */
    fun getBatteryAgeValue(value: Int): Int {
        for ((index, check) in BATTERY_AGE_VALUES.withIndex()) {
            if (value in check) {
                return index
            }
        }
        return 0
    }

    fun checkNotice(
        isBatteryAgeNotice: Boolean,
        vitalFileInfo: VitalFileInfo?,
        vitalFileEntity: VitalFileEntity,
    ): Boolean {
        // The flag is only ever raised, and all three checks run even when it is already true; a
        // null vitalFileInfo makes every recorded value 0.
        var isNotice = isBatteryAgeNotice
        if (checkShutterCount(
                vitalFileEntity.rear_curtain_shutter_count,
                vitalFileEntity.shutter_upper_limit_count,
                vitalFileInfo?.closeShutterCount ?: 0L,
            )
        ) {
            isNotice = true
        }
        if (checkSensorDustDateTime(
                vitalFileEntity.sensor_dust_check_datetime,
                vitalFileInfo?.closeDustCheckYear ?: 0,
            )
        ) {
            isNotice = true
        }
        // Total shots reuse the shutter upper limit but fire only at ten times it.
        if (checkShutterCount(
                vitalFileEntity.total_shot_count,
                vitalFileEntity.shutter_upper_limit_count,
                vitalFileInfo?.closeTotalShutterCount ?: 0L,
                true,
            )
        ) {
            isNotice = true
        }
        return isNotice
    }
}
