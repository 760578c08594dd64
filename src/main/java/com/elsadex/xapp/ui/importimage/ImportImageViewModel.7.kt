package com.elsadex.xapp.ui.importimage

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.importimage.ImageState
import com.elsadex.xapp.model.importimage.ImportImageData
import com.elsadex.xapp.model.importimage.ImportImageListPositionData
import com.elsadex.xapp.model.importimage.SelectMode
import com.elsadex.xapp.repository.autofwup.AutoFWUpdateDelegate
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.repository.importimage.XAppQueue
import com.elsadex.xapp.ui.common.CustomModalDelegate
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImportImageViewModel : ViewModel(), CustomModalDelegate, AutoFWUpdateDelegate {

	// ログ出力用のクラス名
	private val className: String = ImportImageViewModel::class.java.simpleName

	// 画面に映されたthumbnailの数
	private var iSelectThumb: Int = 0
	// iSelectThumb 排他制御
	private val lockCount = Any()
	// import image list data 排他制御
	private val lockImportImageData = ReentrantLock()
	// update selection status 排他制御
	private val lockUpdateSelection = ReentrantLock()

	/** current repository instance */
	var repository: ImportImageRepository = ImportImageRepository.getInstance()
	/** contains asked next thumbnail number */
	val requestNextQueue = XAppQueue()

	/**
	 * 指定された画像が属するdateセクションのチェック状態を更新する
	 */
	internal fun updateSelectedBySection(importImageData: ImportImageData) {
		repository.importImageDataList.value.forEach { section ->
			if (section.imageHandles.indexOf(importImageData) != -1) {
				// A section holding imported or Corrupt images counts as selected only when it has
				// at least one selectable image and every selectable image is selected; an
				// all-imported section stays unselected.
				section.selected = if (section.imageHandles.firstOrNull { it.imported || it.imageState == ImageState.Corrupt } == null) {
					// imported image handlesがないときは全てチェック済みか
					section.imageHandles.firstOrNull { !it.selected } == null
				}
				else {
					// newフラグの立っているものが存在し、全てチェック済みか
					section.imageHandles.firstOrNull { !it.imported && it.imageState != ImageState.Corrupt } != null &&
						section.imageHandles.firstOrNull { !it.selected && !it.imported && it.imageState != ImageState.Corrupt } == null
				}

				// enum selection screenのチェックボックスのUIも同様の状態にする
				repository.mapForDateSectionSelection[section.date]?.selected = section.selected
			}
		}
	}

	/**
	 * 画面に映されたthumbnailのcountを上げる
	 */
	fun countSelectedThumbnail() {
		// Only the first caller after the count was zero falls through to launch the worker; later
		// callers just bump the count, so at most one countSelectedThumbnailWork coroutine is
		// started per burst.
		synchronized(lockCount) {
			if (iSelectThumb != 0) {
				iSelectThumb += 1
				return
			} // prevent too much coroutine being run
		}
		// This increment runs outside lockCount, so it is not covered by the same exclusion as the
		// increment inside the block.
		iSelectThumb += 1

		viewModelScope.launch {
			withContext(Dispatchers.Default) {
				countSelectedThumbnailWork()
			}
		}
	}

	/**
	 * select modeがSelectAll指定時の事前選択
	 */
	internal fun preSelectAllThumb() {
		// select allの時はすべてのサムネイルを選択状態にする
		var newSelectedNum: Int = 0
		for (section in repository.importImageDataList.value) {
			for (image in section.imageHandles) {
				lockUpdateSelection.withLock {
					// Rows without objectInfo follow only the SelectAll mode; a Corrupt row is
					// marked confirmed but never selected.
					if (image.objectInfo == null) {
						// CONNECT行のUI制御値はselectAll処理に従う
						if (repository.selectMode == SelectMode.SelectAll) {
							if (image.imageState != ImageState.Corrupt) {
								setImportImageDataSelected(image, true)
							}
							else {
								// Corruptの画像はConfirmedのみtrueにする
								setImportImageDataConfirmed(image, true)
								setImportImageDataSelected(image, false)
							}
						}
					}
					else {
						// プレビュー不可能な画像に該当した場合は、すべてのSelectの状態に関係なく選択を許可しない
						if (image.imported || image.imageState == ImageState.Corrupt) {
							// Skips only this image's selection update; it is still counted below
							// if it is already selected.
							return@withLock
						}
						if (repository.selectMode == SelectMode.SelectAll) {
							setImportImageDataConfirmed(image, true)
							setImportImageDataSelected(image, true)
						}
					}
				}
				if (image.selected) newSelectedNum++
			}

			// dateのチェックボックスの選択状態を設定する
			section.selected = if (section.imageHandles.firstOrNull { it.imported || it.imageState == ImageState.Corrupt } == null) {
				// imported image handlesがないときは全てチェック済みか
				section.imageHandles.all { it.selected }
			}
			else {
				// imported image handles含め存在し、newフラグの立っているものが存在するか
				section.imageHandles.any { !it.imported && it.imageState != ImageState.Corrupt }
			}

			// enum selection screenのチェックボックスのUIも同様の状態にする
			repository.mapForDateSectionSelection[section.date]?.selected = section.selected
		}

		// 選択ファイルカウントを更新
		repository.selectedNum.value = newSelectedNum
	}

	/**
	 * 全選択・全解除の処理をDefaultディスパッチャで行う
	 * @param isSelectAll 全選択状態=true, 全解除状態=false
	 */
	fun selectAll(isSelectAll: Boolean, isStartGetThumbnail: Boolean = true) {
		LogUtil.log(className, "selectAll", "start isSelectAll=$isSelectAll, isStartGetThumbnail=$isStartGetThumbnail")
		viewModelScope.launch {
			withContext(Dispatchers.Default) {
				selectAllWork(isSelectAll, isStartGetThumbnail)
			}
		}

		// Logged right after launching, before selectAllWork has finished.
		LogUtil.log(className, "selectAll", "end isSelectAll=$isSelectAll")
	}

	internal fun selectAllCancel() {
		// 画面表示Entityに反映
		for (section in repository.importImageDataList.value) {
			for (image in section.imageHandles) {
				lockImportImageData.withLock {
					// 全画像をNON CHECK状態に戻す
					image.confirmed = false
					image.selected = false
				}
			}
			// dateのチェックボックスの選択を解除する
			section.selected = false
			// enum selection screenのチェックボックスの状態を更新する
			repository.mapForDateSectionSelection[section.date]?.selected = false
		}

		// The image currently shown by date is cleared too, so its selected state matches the
		// cleared list.
		if (getCurrentImageByDate().value?.imageHandles?.selected == true) {
			getCurrentImageByDate().value?.imageHandles?.selected = false
		}

		repository.selectedNum.value = 0
		setEnabledCancelAll(true)
		setShowProgressStorage(false)
	}

	/**
	 * importImageDataListの排他制御アクセス用
	 */
	internal fun setImportImageDataSelected(imageData: ImportImageData, selected: Boolean) {
		lockImportImageData.withLock {
			imageData.selected = selected
		}
	}

	internal fun setImportImageDataConfirmed(imageData: ImportImageData, confirmed: Boolean) {
		lockImportImageData.withLock {
			imageData.confirmed = confirmed
		}
	}

	private fun getThumbnailImage(importImageData: ImportImageData): Bitmap? {
		val objectInfo = importImageData.objectInfo ?: return null
		val key: String = Utils.createKey(objectInfo.strCaptureDateTime, objectInfo.strInternalName)
		// Thumbnails are looked up in the cache by a key built from capture date-time and internal
		// name.
		return ImportImageRepository.getInstance().cashDataManager.getCashData(key, objectInfo)
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// CoroutineLogic
	// //////////////////////////////////////////////////////////////////////////////////
	/**
	 * サムネイル画像を読み込むコルーチンを開始する
	 */
	internal fun startNextThumbnailCoroutine() {
		LogUtil.log(className, "startNextThumbnailCoroutine", "start")
		// A new loader is not started while stopAllCoroutineJob is still active.
		if (repository.stopAllCoroutineJob?.isActive == true) {
			LogUtil.log(className, "startNextThumbnailCoroutine", "ERROR!!! stopCoroutine waiting.", LogUtil.LogLevel.ERROR)
			return
		}

		// Because loadNextThumbnailJob lives in the companion object, only one loader runs across
		// all instances; a cancelled job is not cleared here, so a later start does nothing until
		// it is reset to null.
		if (loadNextThumbnailJob == null) {
			// Launched in its own IO scope rather than viewModelScope, so the job is not cancelled
			// when this ViewModel is cleared.
			loadNextThumbnailJob = CoroutineScope(Dispatchers.IO).launch {
				requestNextThumbnailCoroutine()
			}
			LogUtil.log(className, "startNextThumbnailCoroutine", "loadNextThumbnailJob launched.")
		}
	}

	/**
	 * サムネイル画像を読み込むコルーチンを停止する
	 */
	internal fun stopNextThumbnailCoroutine() {
		LogUtil.log(className, "stopNextThumbnailCoroutine", "start")
		loadNextThumbnailJob?.cancel()
	}

	fun setRequestNextQueueMaxSize(queueSize: Int) {
		LogUtil.log(className, "setRequestNextQueueMaxSize", "queueSize=$queueSize")
		requestNextQueue.maxQueuingNum = queueSize
	}
	/**
	 * サムネイル画像先読み開始位置を格納する
	 */
	private fun setStartPositionNextThumbnail(latestRequestPositionData: ImportImageListPositionData) {
		var indexOfDateSection = latestRequestPositionData.indexOfDateSection
		var countOfImageHandle = latestRequestPositionData.indexOfImageHandle

		// サムネイル要求Queueの最大数分だけサムネイル表示位置を戻す
		countOfImageHandle -= (requestNextQueue.maxQueuingNum - 1)
		// Each pass moves to the previous section and adds its image count until the index is
		// non-negative, stopping at section 0 with index 0.
		while (countOfImageHandle < 0) {
			// Top of sectionsならそれ以上戻らない
			if (indexOfDateSection == 0){
				countOfImageHandle = 0
				break
			}

			// 前Sectionへ移動
			indexOfDateSection -= 1

			// 前Sectionの画像数だけIndexを調整する
			repository.lockImages.withLock {
				// The list is copied under lockImages so its size check and indexing see one
				// consistent snapshot.
				val importImageDataListCopied = repository.importImageDataList.value.toList()
				// Out of bounds
				if (importImageDataListCopied.size <= indexOfDateSection) {
					LogUtil.log(className, "setStartPositionNextThumbnail", "OutOfBounds targetSection=$indexOfDateSection")
					// Returns without setting nextThumbStartPosition, leaving the previous start
					// position in place.
					return
				}

				// USB接続時はnumberOfImagesの値で調整する
				if (CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb) {
					countOfImageHandle += importImageDataListCopied[indexOfDateSection].numberOfImages
				}
				else {
					countOfImageHandle += importImageDataListCopied[indexOfDateSection].imageHandles.size
				}
			}
		}

		repository.lockNextThumbStartPosition.withLock {
			repository.nextThumbStartPosition = ImportImageListPositionData(indexOfDateSection, countOfImageHandle)
			LogUtil.log(className, "setStartPositionNextThumbnail", "set nextThumbStartPosition: ${repository.nextThumbStartPosition}, latestRequestPositionData=$latestRequestPositionData")
		}
	}

	companion object {

		// 実行中のコルーチンを管理するオブジェクト
		var loadNextThumbnailJob: Job? = null
	}
}
