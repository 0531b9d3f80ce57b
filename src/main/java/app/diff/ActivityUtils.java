/*
 * Static helpers around an activity: opening a store listing for a package through a view intent,
 * closing the soft keyboard, and putting text on the clipboard. The class also holds fixed
 * permission groups for callers to request. It keeps no state; the clipboard helper goes through
 * the application singleton's clipboard manager.
 */
package app.diff;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import io.meltelor.MeltelorApplication;
import io.meltelor.R;

public class ActivityUtils {

    private static final TagLogger LOG = TagLogger.forClass(ActivityUtils.class);
    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] STORAGE_CAMERA_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    public static final String[] STORAGE_PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static void openPlayMarket(FragmentActivity activity) {
        openPlayMarketForPackage(activity, activity.getPackageName());
    }

    public static void openPlayMarketForPackage(FragmentActivity activity, String packageName) {
        if (activity.isFinishing()) {
            return;
        }
        // The target URI is the play_market_prefix string resource, formatted with the package
        // name as its argument.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.play_market_prefix, packageName)));
        try {
            activity.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(R.string.launch_market_error), Toast.LENGTH_LONG).show();
        }
    }

    public static void hideKeyboard(AppCompatActivity activity) {
        // Without a focused view there is no window token to give the input method manager, so
        // nothing is hidden.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void copyToClipboard(String text) {
        // Null or empty text leaves the clipboard untouched.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ClipData clipData = ClipData.newPlainText("Post Caption", text);
        MeltelorApplication.getInstance().getClipboardManager().setPrimaryClip(clipData);
    }
}
