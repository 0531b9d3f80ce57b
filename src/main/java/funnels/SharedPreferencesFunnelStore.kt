/*
 * Stores each completed step as true under its step name in a private preferences file; steps
 * never marked read as false.
 */
package funnels

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class SharedPreferencesFunnelStore(context: Context) : FunnelStore {

    private val prefs: SharedPreferences = context.getSharedPreferences("FunnelsPreferences", Context.MODE_PRIVATE)

    override fun markStepComplete(stepName: String) = prefs.edit {
        putBoolean(stepName,  true)
    }

    override fun isStepComplete(stepName: String): Boolean {
        return prefs.getBoolean(stepName,  false)
    }
}
