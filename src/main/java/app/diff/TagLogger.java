/*
 * Debug logger bound to one class. The log tag is the class name after its last dot joined with
 * the current thread name, and every message gets a prefix fixed when the logger is made. Messages
 * reach Log.d only while the static debugEnabled flag is set.
 */
package app.diff;

import android.util.Log;

public class TagLogger {

    private String tag;
    private String prefix;
    private static boolean debugEnabled;

    private TagLogger(String classWithPackage, String prefix) {
        int packageIndex = classWithPackage.lastIndexOf('.');
        // For "app.diff.FileUtils" the tag becomes "FileUtils".
        this.tag = classWithPackage.substring(packageIndex + 1);
        this.prefix = prefix;
    }

    public static TagLogger forClass(Class<?> clazz) {
        return forClassWithPrefix(clazz, null);
    }

    public static TagLogger forClassWithPrefix(Class<?> clazz, String prefix) {
        // Dereferences clazz so that a null class fails here with a NullPointerException.
        clazz.getClass();
        // A null prefix gives "Meltelor "; "net" gives "PREFIX net_".
        if (prefix == null) {
            prefix = "Meltelor ";
        } else {
            prefix = "PREFIX " + prefix + "_";
        }
        return new TagLogger(clazz.getName(), prefix);
    }

    private String getThreadName() {
        return Thread.currentThread().getName();
    }

    public void debug(String text) {
        if (debugEnabled) {
            Log.d(tag + ": " + getThreadName(), prefix + text);
        }
    }
}
