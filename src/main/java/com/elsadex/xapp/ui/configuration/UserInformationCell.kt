/*
 * Holds one user row of a RecyclerView and writes the given user name and login status text into
 * its two text views, exactly as passed.
 */
package com.elsadex.xapp.ui.configuration

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elsadex.xapp.R

internal class UserInformationCell(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val userName = itemView.findViewById<TextView>(R.id.textUserName)

    private val loginStatus = itemView.findViewById<TextView>(R.id.textUserLoginStatus)


    fun setUserName(userName: String) {
        this.userName.text = userName
    }

    fun setLoginStatusText(loginStatusText: String) {
        this.loginStatus.text = loginStatusText
    }

}
