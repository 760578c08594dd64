/*
 * Declares an empty class with no members, constructor parameters or behaviour.
 */
package com.elsadex.xapp.repository.bleconnect

class BTEntryCameraRepositoryNotificationOutOfSupportMethodName
