/*
 * Declares an empty internal class that holds no state or behavior.
 */
package com.elsadex.xapp.ui.activity_photo_list

internal class ActivityPhotoListViewModelCheckInstaxInstalledPlaceholder
