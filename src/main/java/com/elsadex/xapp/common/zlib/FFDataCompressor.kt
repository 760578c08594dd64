/*
 * Lazily creates one shared instance whose construction loads the native library FFZLIB, and
 * declares two native functions that each take an input buffer with its size and an output buffer
 * with its size and return an Int. Instances can only be obtained through getInstance, so the
 * library is loaded before either native function is called.
 */
package com.elsadex.xapp.common.zlib

//***********************************************************************
//* DataCompressor
//***********************************************************************

class FFDataCompressor private constructor()
{

    companion object
    {
        // ******************************************
        // Singleton implementation
        // ******************************************

        /**
         * The Singleton's instance.
         */
        private var instance: FFDataCompressor? = null

        // getInstance
        @Synchronized
        fun getInstance(): FFDataCompressor
        {
            // The first call builds and stores the instance, and later calls return the stored
            // one; both this method and destroy are synchronized, so concurrent first calls cannot
            // create two instances.
            return instance ?: FFDataCompressor().also{
                instance = it

            }
        }

        /**
         * Destroys the instance.
         */
        @Synchronized
        fun destroy()
        {
            // Only clears the shared reference, so instances already handed out stay usable and
            // the next getInstance constructs a new one.
            instance = null
        }
    }

    init
    {
        System.loadLibrary("FFZLIB")
    }

    external fun FFDataCompressor_CompressData(inBuf:ByteArray,inSize:Int,outBuf:ByteArray,outSize:Int):Int
    external fun FFDataCompressor_DecompressData(inBuf:ByteArray,inSize:Int,outBuf:ByteArray,outSize:Int):Int

}
