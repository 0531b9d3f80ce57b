/*
 * Wraps one private SharedPreferences file for subclasses, offering plain synchronous reads and an
 * observable string read. Values can be written two ways: the setX methods go through
 * RxSharedPreferences, and the saveX methods edit the same preferences with commit, so both paths
 * reach the one file.
 */
package app.prefs2;

import android.content.Context;
import android.content.SharedPreferences;

import com.f2prateek.rx.preferences3.RxSharedPreferences;

import io.reactivex.rxjava3.core.Observable;

public class PreferenceStore {
    private final SharedPreferences prefs;
    private final RxSharedPreferences rxPrefs;

    public PreferenceStore(Context context, String storeName) {
        prefs = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        rxPrefs = RxSharedPreferences.create(prefs);
    }

    protected Observable<String> observeString(String key, String defaultValue) {
        // Emits the stored value, or defaultValue when the key is unset, on subscription and again
        // after each change to this key.
        return rxPrefs.getString(key, defaultValue).asObservable();
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    protected  int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    protected  long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    protected  void setInt(String key, int value) {
        rxPrefs.getInteger(key).set(value);
    }

    protected  void setLong(String key, long value) {
        rxPrefs.getLong(key).set(value);
    }

    protected void setString(String key, String value) {
        rxPrefs.getString(key).set(value);
    }

    protected void setBoolean(String key, boolean value) {
        rxPrefs.getBoolean(key).set(value);
    }

    protected void saveInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        // commit writes synchronously on the caller's thread, and its success flag is ignored.
        editor.commit();
    }

    protected void saveLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }
}
