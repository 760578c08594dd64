/*
 * Prepares an upright, trimmed preview from a photo's embedded JPEG and runs ML Kit image labeling
 * and optional face detection on it. accumulatePostHogImageSubjectAnalysis builds the image on the
 * caller's thread, then runs imageSubjectAnalysis on an IO coroutine, where the labeler and the
 * face detector work concurrently. Label confidences are packed into Base64 and stored for each
 * content ID. When the first privacy flag allows facial recognition, face counts and per-face data
 * form an event that splitImageSubjectAnalysis breaks into numbered segments within MAX_LENGTH. A
 * separate helper maps server subject names to string and icon resources.
 */
package com.elsadex.xapp.common.analytics

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import com.elsadex.xapp.R
import com.elsadex.xapp.common.FaceDataSerializer
import com.elsadex.xapp.common.ImageInformation
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.jsonentity.SubjectAnalysisResult
import com.elsadex.xapp.model.jsonentity.SubjectAnalysisResultAP
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.localcontentsinfo.LocalContentsInfoRepository
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.google.mlkit.vision.label.ImageLabel
import com.google.mlkit.vision.label.ImageLabeling
import com.google.mlkit.vision.label.defaults.ImageLabelerOptions
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.Base64
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Keeps no mutable state of its own; the only shared member is the gson instance.
 */
object SubjectAnalysisUtils {

    /**
     * Per-segment size budget, measured by lengthWithDoubleQuote rather than by plain
     * String.length.
     */
    private const val MAX_LENGTH = 10000
    /**
     * At 0.0 no label is dropped for low confidence, so every label the labeler reports is encoded
     * into imageClasses.
     */
    private const val LABELING_MINIMUM_CONFIDENCE_THRESHOLD = 0.0f
    /**
     * The comparison is strictly greater than, so a face at exactly 0.7 is not counted as smiling.
     */
    private const val SMILE_THRESHOLD = 0.7
    /**
     * Read only by canAnalyze, where both -1 and 0 mean there is no cap.
     */
    private const val MAX_ANALYZE_COUNT = -1

    private val gson: Gson = GsonBuilder().disableHtmlEscaping()
        .registerTypeAdapter(
            FaceData::class.java,
            FaceDataSerializer()
        )
        .create()

    /**
     * Returns before analysis finishes, because the analysis is launched and not awaited; callers
     * see failures only through the reported error code.
     */
    fun accumulatePostHogImageSubjectAnalysis(
        temporaryPath: String,
        originalData: ByteArray,
        imageInformation: ImageInformation,
        transferFormat: Int,
        ids: List<Long>
    ) {
        try {
            // The image is built before the launch, so a missing or undecodable JPEG (the !! in
            // getAnalyzeImage) is caught by the outer handler.
            val inputImage = getAnalyzeImage(
                temporaryPath, originalData, imageInformation
            )
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    imageSubjectAnalysis(
                        inputImage,
                        transferFormat,
                        ids
                    )
                } catch (ex: Exception) {
                    // Receives exceptions from the ML Kit tasks, from the settings read and from
                    // the label updates; they cannot reach the outer catch from inside the
                    // coroutine.
                    AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_IMG_SUBJECT_ANALYSIS)
                }
            }
        } catch (e: Exception) {
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_IMG_SUBJECT_ANALYSIS)
        }
    }

    private fun getAnalyzeImage(
        temporaryPath: String, originalDataBytes: ByteArray, imageInformation: ImageInformation
    ): InputImage {
        // Null when no inner JPEG is found or decoding fails; the !! then throws
        // NullPointerException to the caller.
        val jpegData = getInnerJpeg(
                    temporaryPath, originalDataBytes, imageInformation
                )
        var bitmap = Utils.calcBlackBeltTrimming(
            jpegData!!,
            imageInformation,
            1.0
        )
        // Rotation is 0 because getInnerJpeg has already rotated the pixels to match the
        // orientation.
        return InputImage.fromBitmap(bitmap, /* rotation = */0)
    }

    /**
     * Returns null instead of throwing when extraction or BitmapFactory decoding fails.
     */
    private fun getInnerJpeg(
        temporaryPath: String, originalDataBytes: ByteArray, imageInformation: ImageInformation
    ): Bitmap? {
        val jpegData: ByteArray?
        // Format 15: the embedded JPEG is read from the RAF file itself
        if (imageInformation.format == 15) {
            return Utils.getRafInnerJpegData(
                temporaryPath,
                imageInformation.pixelWidthThumbnail,
                imageInformation.pixelHeightThumbnail
            )
        } else {
            // Other formats are first translated by convertImageFormat into the code
            // Utils.getInnerJpeg expects.
            val imageFormat = convertImageFormat(imageInformation.format)
            jpegData = Utils.getInnerJpeg(originalDataBytes, imageFormat)
            if (jpegData == null) {
                return null
            }

            var bitmap =
                BitmapFactory.decodeByteArray(jpegData, 0, jpegData.size) ?: return null
            // Codes 2, 3 and 4 rotate by 90, 180 and 270 degrees; every other code keeps the
            // bitmap as decoded.
            when (imageInformation.orientation) {
                0,1 -> {
                    // To-Do : 回転不要か？確認要
                }
                2 -> bitmap = rotate(bitmap, 90.0f)
                3 -> bitmap = rotate(bitmap, 180.0f)
                4 -> bitmap = rotate(bitmap, 270.0f)
                else -> {
                    // To-Do : 回転不要か？確認要
                }
            }
            return bitmap
        }
    }

    /**
     * With MAX_ANALYZE_COUNT at -1, every call returns true. A positive cap such as 5 would allow
     * counts 0 to 4.
     */
    fun canAnalyze(analyzeCount: Int) : Boolean {
        if (MAX_ANALYZE_COUNT != 0) {
            if (MAX_ANALYZE_COUNT == -1) return true
            return analyzeCount < MAX_ANALYZE_COUNT
        }
        return true
    }

    /**
     * For 90 and 270 degrees the result's width and height swap; filtering is on so the resampled
     * pixels are smoothed.
     */
    private fun rotate(bitmap: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        val rotatedBitmap =
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        return rotatedBitmap
    }

    /**
     * Labels are saved even when facial recognition is off; only the analytics event depends on
     * that flag.
     */
    suspend fun imageSubjectAnalysis(
        inputImage: InputImage,
        transferFormat: Int,
        ids: List<Long>
    ) {
        /** 画像を解析して被写体を抽出 **/
        val labelingDeferred = CoroutineScope(Dispatchers.IO).async {
            val options = ImageLabelerOptions.Builder()
                .setConfidenceThreshold(LABELING_MINIMUM_CONFIDENCE_THRESHOLD)
                .build()
            return@async execImageLabeling(inputImage, options)
        }

        /** 設定値を取得 **/
        val settingList = AppSettingRepository.getPrivacySettingFlagArrayList()
        // Only a first entry that parses to exactly 1 enables face detection. Text that is not
        // numeric disables it, and an empty list throws, which the launch's catch reports.
        val facialRecognition = settingList[0].toIntOrNull() == 1
        val faceDetectionDeferred = CoroutineScope(Dispatchers.IO).async {
            /** 画像を解析して顔を抽出 **/
            if (facialRecognition) {
                val options = FaceDetectorOptions.Builder()
                    .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                    .build()
                return@async execFaceDetection(inputImage, options)
            } else {
                return@async null
            }
        }

        // A failed labeling task rethrows here; await does not handle it.
        val imageClasses = getImageClasses(labelingDeferred.await())
        val imageFaceData = faceDetectionDeferred.await()

        // Each ID receives the same encoded string, so duplicate IDs are simply updated twice.
        ids.forEach {
            LocalContentsInfoRepository.updateLabels(it, imageClasses)
        }

        /** このイベントを送信可否 **/
        if (!facialRecognition) {
            return
        }

        // Starts as segment 1; the split may keep it whole or renumber copies from 1 upward.
        val analysis = ImageSubjectAnalysisParam(
            imageUuid = getUiId(),
            segmentNo = 1,
            transferType = transferFormat,
            imageFace = getImageFace(imageFaceData),
            imageClasses = imageClasses,
            imageSize = getImageSize(inputImage.width, inputImage.height),
            imageFacialRecognitions = getFaceData(imageFaceData)
        )

        AnalyticsDataCollector.finishedImageSubjectAnalysis(
            splitImageSubjectAnalysis(analysis)
        )
    }

    /**
     * UUIDの代わりにユーザのfirebaseUserID+エポックミリ秒の値をUUIDとして設定する
     */
    private fun getUiId(): String {
        // Converting a UTC LocalDateTime back at UTC yields the current epoch milliseconds.
        val epochMillis = LocalDateTime.now(ZoneOffset.UTC)
            .atZone(ZoneOffset.UTC)
            .toInstant()
            .toEpochMilli()
        return "${AppSettingRepository.appSettingInfoRepository.firebaseUserID}_${epochMillis}"
    }

    private fun getImageFace(
        imageFaceData: List<Face>?
    ): ImageFace {
        // For a null list the face counts stay at ImageFace's defaults.
        return ImageFace().apply {
            imageFaceData?.let { faceDataList ->
                val smilingFaceList =
                    faceDataList.filter { (it.smilingProbability ?: 0f) > SMILE_THRESHOLD }
                faces = faceDataList.size
                smilingFaces = smilingFaceList.size
            }
        }
    }

    private fun getImageClasses(
        imageLabelData: List<ImageLabel>?
    ): String {
        val byteList = mutableListOf<Byte>()
        imageLabelData?.let { labelList ->
            val sortedList = labelList.sortedBy { it.index }
            val endList = mutableListOf<Int>()

            for (label in sortedList) {
                // Confidence becomes a percentage; the first ConfidenceLevel in declaration order
                // whose maxConfidence is at least that value supplies its ordinal, and 0 is used
                // if none matches.
                val tgt = label.confidence * 100
                var endConf = 0

                for (confidenceLevel in ConfidenceLevel.entries.toTypedArray()) {
                    if (tgt <= confidenceLevel.maxConfidence) {
                        endConf = confidenceLevel.ordinal
                        break
                    }
                }
                // Keeps only the low four bits so each level fits in half a byte.
                endList.add(endConf and 0x00f)
            }

            // Two 4-bit levels are packed into each byte
            for (i in endList.indices step 2) {
                // The first level of a pair fills the high nibble. Levels [3, 7, 2] give bytes
                // 0x37 and 0x20, and a lone final level is padded with 0.
                val passingInt = (endList[i] shl 4) or (if (endList.size > (i + 1)) endList[i + 1] else 0)
                byteList.add(passingInt.toByte())
            }
        }

        val byteArray = byteList.toByteArray()
        // A null or empty label list yields zero bytes and therefore empty Base64 output.
        return Base64.getEncoder().encodeToString(byteArray)
    }

    private fun getImageSize(
        width: Int, height: Int
    ): List<Int> {
        return listOf(width, height)
    }

    private fun getFaceData(
        imageFaceData: List<Face>?
    ): List<FaceData> {
        val ret = mutableListOf<FaceData>()
        imageFaceData?.let { faceDataList ->
            faceDataList.forEach {
                val newFaceData = FaceData()
                newFaceData.frame = Frame(
                    it.boundingBox.left,
                    it.boundingBox.top,
                    it.boundingBox.width(),
                    it.boundingBox.height()
                )
                // toInt truncates toward zero, so -12.8 degrees is stored as -12.
                newFaceData.headEulerAngleY = it.headEulerAngleY.toInt().toShort()
                // A probability the detector did not provide leaves FaceData's field at its
                // default.
                it.smilingProbability?.let { tgt ->
                    newFaceData.smilingProbability = tgt.roundToThreeDecimalPlaces()
                }
                it.leftEyeOpenProbability?.let { tgt ->
                    newFaceData.leftEyeOpenProbability = tgt.roundToThreeDecimalPlaces()
                }
                it.rightEyeOpenProbability?.let { tgt ->
                    newFaceData.rightEyeOpenProbability = tgt.roundToThreeDecimalPlaces()
                }
                ret.add(newFaceData)
            }
        }
        return ret
    }

    /**
     * Either returns the event unchanged, or returns one segment without faces followed by
     * segments that share the faces out.
     */
    private fun splitImageSubjectAnalysis(
        analysis: ImageSubjectAnalysisParam
    ): List<ImageSubjectAnalysisParam> {
        val result = mutableListOf<ImageSubjectAnalysisParam>()
        val jsonText = gson.toJson(analysis)

        // The whole event is sent as segment 1 when its measured length is 10000 or less.
        if (lengthWithDoubleQuote(jsonText) <= MAX_LENGTH) {
            result.add(analysis)
            return result
        }

        // The Gson round trip gives a separate object, so clearing faces and raising segmentNo
        // leave analysis untouched.
        val firstParam = gson.fromJson(jsonText, ImageSubjectAnalysisParam::class.java)
        firstParam.imageFacialRecognitions = mutableListOf()
        // This is segment 1: the UUID, transfer type, face counts, full imageClasses and size,
        // with no faces.
        val ret1 = splitImageClasses(analysis)
        result.addAll(ret1)

        // Face segments therefore start at number 2.
        firstParam.segmentNo += 1
        val ret2 = splitImageFacialRecognitions(analysis, firstParam)
        result.addAll(ret2)

        return result
    }

    /**
     * Always returns exactly one segment; imageClasses are kept whole and not divided.
     */
    private fun splitImageClasses(
        analysis: ImageSubjectAnalysisParam
    ): List<ImageSubjectAnalysisParam> {
        val result = mutableListOf<ImageSubjectAnalysisParam>()
        val firstParam = ImageSubjectAnalysisParam(
            analysis.imageUuid,
            analysis.segmentNo,
            analysis.transferType,
            analysis.imageFace,
            analysis.imageClasses,
            analysis.imageSize,
            mutableListOf()
        )
        result.add(firstParam)
        return result
    }

    /**
     * Greedy packing: faces are added in order while the remaining budget stays non-negative, and
     * firstParam.segmentNo is advanced in place.
     */
    private fun splitImageFacialRecognitions(
        param: ImageSubjectAnalysisParam, firstParam: ImageSubjectAnalysisParam
    ): List<ImageSubjectAnalysisParam> {
        val faceData = param.imageFacialRecognitions
        val firstJson = gson.toJson(firstParam)

        // Example: a 300-character header and faces of 4000 characters give limits 9700, 5700,
        // then -2300. The third face therefore opens the next segment with limit 10000 - 300 -
        // 4000 = 5700.
        var limit = MAX_LENGTH - lengthWithDoubleQuote(firstJson)
        val resultMap = mutableMapOf<Int, MutableList<FaceData>>()

        for (data in faceData) {
            limit -= lengthWithDoubleQuote(gson.toJson(data) + ",")

            if (limit < 0) {
                // limit超過したので、次のセグメントへ移動
                firstParam.segmentNo++
                // セグメント分のJSONを再計算(limit計算をやり直す)
                val json = gson.toJson(firstParam)
                // The header is measured again because a longer segment number can change its
                // length. A face larger than the whole budget still gets a segment of its own.
                limit =
                    MAX_LENGTH - lengthWithDoubleQuote(json) - lengthWithDoubleQuote(gson.toJson(data) + ",")
            }

            (resultMap[firstParam.segmentNo] ?: run {
                val newList = mutableListOf<FaceData>()
                resultMap[firstParam.segmentNo] = newList
                newList
            }).add(data)
        }

        // imageClasses is not passed, so face segments take the constructor's default; the classes
        // travel only in segment 1.
        return resultMap.map { (segmentNo, items) ->
            ImageSubjectAnalysisParam(
                param.imageUuid,
                segmentNo,
                param.transferType,
                param.imageFace,
                imageSize = param.imageSize,
                imageFacialRecognitions = items
            )
        }
    }

    /**
     * Each quote is counted twice: {"a":1} has 7 characters and 2 quotes, so it measures 9.
     */
    private fun lengthWithDoubleQuote(countString: String): Int {
        val className = this::class.java.simpleName
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        val quote = countString.count { it == '"' }
        val doubleQuoteLength = countString.length + quote
        LogUtil.log(className, methodName, "length: $doubleQuoteLength")
        return doubleQuoteLength
    }

    /****************************
     * ImageSubjectAnalysis
     * ****************************/
    private suspend fun execImageLabeling(
        inputImage: InputImage, options: ImageLabelerOptions
    ): List<ImageLabel> {
        val className = this::class.java.simpleName
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(
            className, methodName, "debug** width=${inputImage.width} height=${inputImage.height}"
        )
        val labeler = ImageLabeling.getClient(options)
        // suspendCoroutine connects the ML Kit Task to the coroutine: a success resumes with the
        // labels and a failure rethrows at the suspension point. The complete listener closes the
        // client in both cases.
        return suspendCoroutine { continuation ->
            LogUtil.log(className, methodName, "debug** -->")
            labeler.process(inputImage).addOnSuccessListener { labelList ->
                    continuation.resume(labelList)
                }.addOnFailureListener { e ->
                    continuation.resumeWithException(e)
                }.addOnCompleteListener {
                    labeler.close()
                }
        }
    }

    private suspend fun execFaceDetection(
        inputImage: InputImage, options: FaceDetectorOptions
    ): List<Face> {
        val className = this::class.java.simpleName
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(
            className, methodName, "debug** width=${inputImage.width} height=${inputImage.height}"
        )
        val detector = FaceDetection.getClient(options)
        // Works like execImageLabeling: the detector is closed once its task completes, whether it
        // succeeds or fails.
        return suspendCoroutine { continuation ->
            LogUtil.log(className, methodName, "debug** -->")
            detector.process(inputImage).addOnSuccessListener { result ->
                continuation.resume(result)
            }.addOnFailureListener { e ->
                continuation.resumeWithException(e)
            }.addOnCompleteListener {
                detector.close()
            }
        }
    }

    /****************************
     * AP用値返却
     * ****************************/
    fun convertSubjectAnalysisResponseToAP(
        response: SubjectAnalysisResult
    ): SubjectAnalysisResultAP {
        val subject = SubjectAnalysisResultAP()
        subject.count = response.count
        // Matching is exact and case-sensitive; any other name leaves subjectNameId and iconId at
        // their defaults, while count is still copied.
        when (response.subjectName) {
            "Portrait" -> {
                subject.subjectNameId = R.string._32_01_082
                subject.iconId = R.drawable.subject_portrait
            }

            "Landscape" -> {
                subject.subjectNameId = R.string._32_01_083
                subject.iconId = R.drawable.subject_landscape
            }

            "Still" -> {
                subject.subjectNameId = R.string._32_01_084
                subject.iconId = R.drawable.subject_still
            }

            "Animal" -> {
                subject.subjectNameId = R.string._32_01_085
                subject.iconId = R.drawable.subject_animal
            }

            "Architecture" -> {
                subject.subjectNameId = R.string._32_01_086
                subject.iconId = R.drawable.subject_architecture
            }

            "Astronomy" -> {
                subject.subjectNameId = R.string._32_01_087
                subject.iconId = R.drawable.subject_astronomy
            }

            "Event" -> {
                subject.subjectNameId = R.string._32_01_088
                subject.iconId = R.drawable.subject_event
            }
        }
        return subject
    }

    // Maps the image format to the format code used to extract the inner JPEG
    private fun convertImageFormat(imageFormat: Int): Int {
        // Only formats 7, 14 and 15 are translated; any other value reaches Utils.getInnerJpeg
        // unchanged.
        return when (imageFormat) {
            7 -> 14337
            14 -> 14354
            15 -> 45315
            else -> imageFormat
        }
    }
}
