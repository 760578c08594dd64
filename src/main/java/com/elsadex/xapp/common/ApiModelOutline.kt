/*
 * Declares only an empty private class with no members.
 */
package com.elsadex.xapp.common

private class ApiModelOutline
