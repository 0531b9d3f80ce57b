/*
 * Process, package, settings and device helpers for any Context. isMainProcess finds the current
 * process name by the best available route and compares it with the package name. The other
 * members cover install time and auto-time, color lookup, URL and restart intents, dp conversion
 * and a one-shot vibration.
 */
package extensions

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Process
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import kotlin.system.exitProcess

/**
 * On API 28+ the name comes from Application; older versions try the hidden ActivityThread method
 * and then the running process list. An empty result from the API 28+ route skips straight to
 * false.
 */
@get:SuppressLint("PrivateApi")
internal val Context.isMainProcess: Boolean
get() {
if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
val currentProcessName = Application.getProcessName()
if (currentProcessName.isNotEmpty()) return currentProcessName == packageName
} else {
try {
val currentProcessName = Class.forName("android.app.ActivityThread").getMethod("currentProcessName")
.invoke(null) as String
// A reflection failure is swallowed so the ActivityManager lookup still runs.
if (currentProcessName.isNotEmpty()) return currentProcessName == packageName
} catch (e: Exception) {}
try {
val pid = Process.myPid()
val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
// Matches this pid among the running processes; no match gives an empty name and falls through.
val currentProcessName = activityManager?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName ?: ""
if (currentProcessName.isNotEmpty()) return currentProcessName == packageName
} catch (e: Exception) {}
}
// Reached when no nonempty process name was found, so an unknown process counts as not main.
return false
}

internal val Context.firstInstallTime: Long get() = packageManager.run { getPackageInfo(packageName, 0) }.firstInstallTime

/**
 * A missing setting reads as 0, so it counts as disabled.
 */
internal val Context.isAutoTimeEnabled: Boolean get() = Settings.Global.getInt(contentResolver, Settings.Global.AUTO_TIME, 0) == 1

internal fun Context.getColorCompat(@ColorRes colorResId: Int) =
    ContextCompat.getColor(this, colorResId)

internal fun Context.openUrl(url: String) {
    startActivity(Intent(Intent.ACTION_VIEW).run { data = Uri.parse(url); this })
}
/**
 * Starts the launcher activity in a fresh task, then kills this process; without a launch intent
 * it only kills the process.
 */
internal fun Context.restartApp() {
    packageManager.getLaunchIntentForPackage(packageName)?.apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK}?.let { startActivity(it) }
    Process.killProcess(Process.myPid())
    exitProcess(0)
}

/**
 * Truncates toward zero, e.g. 10 dp at density 2.75 gives 27; it returns dp unchanged when display
 * metrics are unavailable.
 */
internal fun Context.dpToPx(dp: Int): Int = resources?.displayMetrics?.density?.let { (dp * it).toInt() } ?: dp

/**
 * One vibration of the given length at the default strength; nothing without a vibrator.
 */
fun Context.vibrate(millis: Long) {
    val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
    if (vibrator.hasVibrator()) {
        vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
