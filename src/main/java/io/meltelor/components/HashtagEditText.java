/*
 * EditText with an added input filter that prefixes a '#' to text typed at the start of the field
 * or right after a space or newline, so each typed word becomes a hashtag. The filter is appended
 * after any filters already on the view.
 */
package io.meltelor.components;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Arrays;
import java.util.regex.Pattern;

public class HashtagEditText extends AppCompatEditText {

    private Pattern pattern;

    public HashtagEditText(final Context context) {
        super(context);
        initFilters();
    }

    public HashtagEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initFilters();
    }

    public HashtagEditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFilters();
    }

    private void initFilters() {
        final String patternStr = "(^| )(?!#)";
        pattern = Pattern.compile(patternStr);
        final InputFilter[] current = getFilters();
        // Copies the existing filters and adds this one last, keeping earlier filters such as
        // length limits in force.
        final InputFilter[] filters = Arrays.copyOf(current, current.length + 1);
        filters[current.length] = HashtagEditText::filterHashtag;
        setFilters(filters);
    }

    private static CharSequence filterHashtag(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
        if(source.length() == 0 && dest.length() == 0) {
            return source;
        }

        if(source.length() > 0 && source.charAt(start) == '#') {
            return source;
        }

        // Insertions into an empty field or at position 0 get a '#'; deletions at position 0
        // (empty source) fall through unchanged.
        if(dest.length() == 0 || (dstart == 0 && source.length() > 0)) {
            return "#" + source;
        }

        if(dest.length() > 0 && dstart > 0) {
            // E.g. dest "#a ", typing "b" at dstart 3 finds ' ' before it and becomes "#b"; typing
            // a space there is left alone.
            if(dest.charAt(dstart - 1) == ' ' || dest.charAt(dstart - 1) == '\n') {
                if(source.length() > 0 && source.charAt(0) != ' ') {
                    return "#" + source;
                }
            }
        }

        return source;
    }
}
