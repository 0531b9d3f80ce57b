package events

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.lifecycle.ActivityTracker
import messages.Messages

/**
 * Shows messages posted from places without a screen of their own (adapters, helpers) to the user.
 */
class MessageBus private constructor() {

    fun post(message: Messages) {
        // Shown over the activity on screen; with none, there is nobody to tell.
        val context = ActivityTracker.getInstance()?.getCurrentActivity()?.applicationContext ?: return
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, message.text, Toast.LENGTH_LONG).show()
        }
    }

    companion object {
        private val instance = MessageBus()

        @JvmStatic
        fun getInstance(): MessageBus = instance
    }
}
