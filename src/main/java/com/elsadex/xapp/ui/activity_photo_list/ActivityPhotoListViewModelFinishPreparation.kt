/*
 * Asks the photo-list repository to stop its image info map thread.
 */
package com.elsadex.xapp.ui.activity_photo_list

import com.elsadex.xapp.repository.activity_photo_list.ActivityPhotoListRepository

internal suspend fun finishPreparationTask() {
    ActivityPhotoListRepository.stopGetImageInfoMapThread()
}
