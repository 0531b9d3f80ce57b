/*
 * Applies fonts from the app's assets to text views and menus. Text views go through getTypeface,
 * which caches one Typeface per asset path in a shared map and locks on that map. Menu titles
 * instead load the typeface afresh for each item and wrap the whole title in a CustomTypefaceSpan.
 */
package app.diff;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import io.meltelor.components.CustomTypefaceSpan;

import java.util.HashMap;
import java.util.Map;

public class FontUtils {

    private static void applyFontToMenuItem(Context context, MenuItem mi, String fontPath) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), fontPath);
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span runs from 0 to the title's length, and the rebuilt SpannableString replaces the
        // item's title so that the span shows.
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    public static void applyFont(final Context context, final String fontPath, final TextView view) {
        Typeface font = getTypeface(context, fontPath);
        // A null view is skipped. getTypeface falls back to Typeface.DEFAULT rather than returning
        // null.
        if (font != null && view != null) {
            view.setTypeface(font);
        }
    }

    public static void applyFontToMenu(final Context context, final Menu menu, final String fontPath) {
        if (menu.size() > 0) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem iMi = menu.getItem(i);
                Menu iMenu = iMi.getSubMenu();
                // Only one level of submenus is walked, so items nested in a submenu's own
                // submenus keep their font.
                if (iMenu != null && iMenu.size() > 0) {
                    for (int iSub = 0; iSub < iMenu.size(); iSub++) {
                        MenuItem iSubItem = iMenu.getItem(iSub);
                        applyFontToMenuItem(context, iSubItem, fontPath);
                    }
                }
                applyFontToMenuItem(context, iMi, fontPath);
            }
        }
    }

    private static Map<String, Typeface> typefaceCache = new HashMap<>();

    public static Typeface getTypeface(Context context, String fontFile) {
        if (typefaceCache == null) {
            typefaceCache = new HashMap<>();
        }
        synchronized (typefaceCache) {
            // Lookup and insert happen under one lock, so two threads asking for the same path
            // load the asset only once.
            Typeface cached = typefaceCache.get(fontFile);
            if (cached != null) {
                return cached;
            }
            Typeface loaded = Typeface.createFromAsset(context.getAssets(), fontFile);
            if (loaded != null) {
                typefaceCache.put(fontFile, loaded);
                return loaded;
            }
        }
        // Reached only when createFromAsset returns null. That result is not cached, so the next
        // call tries the asset again.
        return Typeface.DEFAULT;
    }
}
