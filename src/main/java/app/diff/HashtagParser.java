/*
 * Splits text on whitespace with StringTokenizer and keeps the tokens that begin with # or with @,
 * in text order and with duplicates. The # tokens can also be gathered into a HashtagSet.
 */
package app.diff;

import io.meltelor.model.HashtagSet;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class HashtagParser {

    public static HashtagSet buildHashtagSet(String text) {
        List<String> hashtags = extractHashtags(text);

        HashtagSet.Builder hashtagSetBuilder = HashtagSet.builder();
        // Each extracted token, repeats included, goes to the builder in text order.
        for (String hashtag : hashtags) {
            hashtagSetBuilder.addTag(hashtag);
        }
        return hashtagSetBuilder.build();
    }

    public static ArrayList<String> extractHashtags(String line) {
        ArrayList<String> result = new ArrayList<>();
        if (line == null) {
            return result;
        }

        StringTokenizer tokenizer = new StringTokenizer(line);

        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();

            // Tokens keep the marker and any trailing punctuation. For "Hi #sun, @ann" the hashtag
            // is "#sun,", and a bare "#" is kept as well.
            if (token.startsWith("#")) {
                result.add(token);
            }
        }
        return result;
    }

    public static ArrayList<String> extractMentions(String line) {
        ArrayList<String> result = new ArrayList<>();
        if (line == null) {
            return result;
        }

        StringTokenizer tokenizer = new StringTokenizer(line);

        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();

            if (token.startsWith("@")) {
                result.add(token);
            }
        }
        return result;
    }
}
