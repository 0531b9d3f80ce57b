/*
 * Implemented by objects that can turn themselves into a JSONObject; toJson must never return
 * null.
 */
package app.parsing;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public interface JsonSource {

    @NonNull
    JSONObject toJson();

}
