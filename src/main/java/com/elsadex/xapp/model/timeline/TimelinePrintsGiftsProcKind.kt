/*
 * Names the three kinds of prints-gifts processing: display, select and add.
 */
package com.elsadex.xapp.model.timeline

enum class TimelinePrintsGiftsProcKind {
    Display,
    Select,
    Add,
}
