/*
 * Builds ProcessInfo report entries for this app's processes. getRunningProcessInfos lists the
 * running processes that share the application's uid, marking any whose name equals the
 * application's process name as the default. getCurrentProcessInfo picks this pid from that list.
 * If the pid is absent, it builds an entry from the OS-reported name, with importance 0 and the
 * default flag false.
 */
package app.process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import app.report.Report.Session.Event.App.ProcessInfo

object ProcessInfoHelper {
    /**
     * Delegates to createProcessInfo, which leaves isDefaultProcess false.
     */
    fun buildProcessInfo(
        processName: String,
        pid: Int,
        importance: Int
    ): ProcessInfo = createProcessInfo(
        processName = processName,
        pid = pid,
        importance = importance
    )

    fun createProcessInfo(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isDefaultProcess: Boolean = false
    ): ProcessInfo = ProcessInfo.builder()
        .setName(processName)
        .setPid(pid)
        .setImportance(importance)
        .setIsDefaultProcess(isDefaultProcess)
        .build()

    fun getRunningProcessInfos(
        context: Context
    ): List<ProcessInfo> {
        val applicationUid = context.applicationInfo.uid
        val defaultProcessName = context.applicationInfo.processName
        // A missing service or a null process list yields an empty list rather than an error.
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

        return (activityManager?.runningAppProcesses.orEmpty()
            .filterNotNull()
            .filter { it.uid == applicationUid }.map {
                ProcessInfo.builder()
                    .setName(it.processName)
                    .setPid(it.pid)
                    .setImportance(it.importance)
                    .setIsDefaultProcess(
                        it.processName == defaultProcessName
                    )
                    .build()
            })
    }

    fun getCurrentProcessInfo(
        context: Context
    ): ProcessInfo {
        val currentPid = Process.myPid()
        // Example: with running pids 100 and 200 and myPid 200, the 200 entry is returned. With
        // myPid 300, the fallback entry is built instead.
        return getRunningProcessInfos(context).firstOrNull {
            it.pid == currentPid
        } ?: createProcessInfo(
            processName = getProcessName(),
            pid = currentPid
        )
    }

    /**
     * 获取当前进程的名称. */
    private fun getProcessName(): String {
        return when {
            // From API 33 the name comes from Process. On API 28 to 32 a null name becomes empty,
            // and older versions always get an empty name.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> Process.myProcessName()
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Application.getProcessName() ?: ""
            else -> ""
        }
    }
}
