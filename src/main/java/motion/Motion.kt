/*
 * Contract for an animation source: load it first, then encode frames from its provider.
 */
package motion

import app.bitmap.BitmapProvider

interface Motion {
    suspend fun start()
    fun startWithCallback(onReady: () -> Unit)
    fun getLayout(): BitmapProvider
}
