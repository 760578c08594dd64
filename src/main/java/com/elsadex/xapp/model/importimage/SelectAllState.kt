/*
 * Lists the stages of a select-all run, from None to Stop.
 */
package com.elsadex.xapp.model.importimage

enum class SelectAllState{
    None,
    Executing,
    Finished,
    Stop
}
