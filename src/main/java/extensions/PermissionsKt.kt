package extensions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * True only for PERMISSION_GRANTED; any other result counts as not granted.
 */
internal fun Context.isPermissionGranted(permission: String) =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

fun getCameraAndStoragePermissions(): Array<out String> {
    return arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
}

/**
 * Returns the appropriate media permissions based on Android version.
 * 
 * @return Array of permission strings required for accessing media files.
 * 
 * Permission behavior:
 * - Android 14 (API 34)+: READ_MEDIA_IMAGES and READ_MEDIA_VIDEO
 * - Android 13 (API 33): READ_MEDIA_IMAGES, READ_MEDIA_VIDEO  
 * - Android 12 (API 32)-: READ_EXTERNAL_STORAGE
 */
fun getMediaPermissions(): Array<out String> {
    // The API 34 and 33 branches return the same pair. Partial selected access is not included, so
    // hasMediaPermission and hasOnlySelectedMediaAccess judge full access only. See
    // getMediaPermissionsWithSelected for the set that includes it.
    return when {
        // Android 14 (API 34)+: Standard media permissions
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        }
        // Android 13 (API 33): Standard granular permissions
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        }
        // Android 12 (API 32)-: Legacy storage permission covers all media
        else -> {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
    }
}

/**
 * Returns the appropriate media permissions based on Android version including selected partial access.
 * 
 * @return Array of permission strings required for accessing media files.
 * 
 * Permission behavior:
 * - Android 14 (API 34)+: READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, READ_MEDIA_VISUAL_USER_SELECTED
 * - Android 13 (API 33): READ_MEDIA_IMAGES, READ_MEDIA_VIDEO  
 * - Android 12 (API 32)-: READ_EXTERNAL_STORAGE
 */
fun getMediaPermissionsWithSelected(): Array<out String> {
    // Passing this set to hasAllPermissions on API 34+ requires all three, including the
    // partial-access one.
    return when {
        // Android 14 (API 34)+: Includes selected partial access permission
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
            )
        }
        // Android 13 (API 33): Standard granular permissions
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        }
        // Android 12 (API 32)-: Legacy storage permission covers all media
        else -> {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
    }
}

/**
 * Checks if the app has any of the media permissions returned by [getMediaPermissions].
 * 
 * @return true if at least one of those permissions is granted.
 * 
 * Permission logic:
 * - Android 13 (API 33)+: Checks granular media permissions
 * - Android 12 (API 32)-: Checks legacy storage permission
 */
internal fun Context.hasMediaPermission(): Boolean {
    // One granted entry is enough. For example, images granted with video denied returns true.
    return getMediaPermissions().any { permission ->
        isPermissionGranted(permission)
    }
}

/**
 * Checks if the app has ANY form of media access (full access OR limited access through selection).
 * 
 * @return true if app has any level of media access permission.
 * 
 * Permission logic:
 * - Android 14 (API 34)+: Checks both full media permissions and selected photos permission
 * - Android 13 (API 33): Checks granular media permissions
 * - Android 12 (API 32)-: Checks legacy storage permission
 */
fun Context.hasAnyMediaAccess(): Boolean {
    return when {
        // Android 14+: Check both selected access and full access
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> {
            // After "Select photos" on API 34+, only READ_MEDIA_VISUAL_USER_SELECTED is granted,
            // so the full-permission check alone would report no access.
            hasVisualUserSelectedAccess() || hasMediaPermission()
        }
        // Android 13 and below: Just check our defined media permissions
        else -> {
            hasMediaPermission()
        }
    }
}

/**
 * Checks if the app has specifically the "selected photos access" permission.
 * This is for Android 14+ devices with limited photo access.
 * 
 * @return true if app has READ_MEDIA_VISUAL_USER_SELECTED permission (Android 14+ only).
 */
fun Context.hasVisualUserSelectedAccess(): Boolean {
    // UPSIDE_DOWN_CAKE is API 34, the same threshold as the literal 34 elsewhere in this file.
    // Below it, the permission is not checked and the answer is always false.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        isPermissionGranted(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
    } else {
        false
    }
}

/**
 * Checks if the app has ONLY "selected photos access" and NO other media permissions.
 * This indicates a limited access scenario where user chose "Select photos".
 * 
 * @return true if app has ONLY selected photos access, false if it also has full media permissions.
 */
fun Context.hasOnlySelectedMediaAccess(): Boolean {
    // Example: selected access granted with images and video denied gives true. Granting images as
    // well gives false.
    val hasSelectedAccess = hasVisualUserSelectedAccess()

    // Only consider it "selected access only" if we have selected access but NOT full access
    return hasSelectedAccess && getMediaPermissions().none { permission ->
        isPermissionGranted(permission)
    }
}

fun getWriteStoragePermissions(): Array<out String> {
    return arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
}

/**
 * An empty permissions array returns true, because all() holds for no elements.
 */
fun hasAllPermissions(context: Context, permissions: Array<out String>) =
    permissions.all(context::isPermissionGranted)
