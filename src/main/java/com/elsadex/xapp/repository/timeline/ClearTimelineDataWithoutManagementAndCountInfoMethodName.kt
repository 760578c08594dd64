/*
 * Declares an empty class with no constructor parameters, members or body.
 */
package com.elsadex.xapp.repository.timeline

class ClearTimelineDataWithoutManagementAndCountInfoMethodName
