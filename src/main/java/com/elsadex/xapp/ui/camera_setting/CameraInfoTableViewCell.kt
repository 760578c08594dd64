/*
 * A RecyclerView row that shows a camera's image, name and product name, plus a Bluetooth status
 * icon. The connection state is shown with two image views. setConnectStatus makes one visible and
 * the other gone.
 */
package com.elsadex.xapp.ui.camera_setting

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.xapp.R

class CameraInfoTableViewCell(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val cameraImage: ImageView = itemView.findViewById(R.id.cameraImage)
    private val cameraName: TextView = itemView.findViewById(R.id.cameraName)
    private val productName: TextView = itemView.findViewById(R.id.productName)
    private val bluetoothOnImage: ImageView = itemView.findViewById(R.id.bluetoothOnImage)
    private val bluetoothOffImage: ImageView = itemView.findViewById(R.id.bluetoothOffImage)

    init {
        // Keeps the disconnected icon hidden until setConnectStatus is first called.
        bluetoothOffImage.visibility = View.GONE
    }

    fun setCameraImage(image: Uri) {
        // The image is loaded straight from the Uri with setImageURI.
        cameraImage.setImageURI(image)
    }

    fun setCameraName(name: String) {
        cameraName.text = name
    }

    fun setProductName(name: String) {
        productName.text = name
    }

    /**
     * True shows the on icon and sets the off icon to GONE, so it takes no space. False does the
     * reverse.
     */
    fun setConnectStatus(isConnected: Boolean) {
        if (isConnected) {
            bluetoothOnImage.visibility = View.VISIBLE
            bluetoothOffImage.visibility = View.GONE
        } else {
            bluetoothOnImage.visibility = View.GONE
            bluetoothOffImage.visibility = View.VISIBLE
        }
    }
}
