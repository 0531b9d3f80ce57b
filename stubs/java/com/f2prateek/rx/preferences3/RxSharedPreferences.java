/*
 * Hands out Boolean, Integer, Long and String preferences only, and all of them share one
 * key-change stream. rx-preferences also offers float, string-set, enum and object preferences,
 * which this stub lacks.
 */
package com.f2prateek.rx.preferences3;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Observable;

/**
 * Stand-in for rx-preferences for RxJava 3 (com.f2prateek.rx.preferences3:rx-preferences), which the
 * registry does not serve. Same API subset: typed preferences over one SharedPreferences file whose
 * observables emit the current value and then every change of their key.
 */
public final class RxSharedPreferences {
    private final SharedPreferences preferences;
    private final Observable<String> keyChanges;

    private RxSharedPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
        this.keyChanges = Observable.<String>create(emitter -> {
            SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> {
                if (key != null) emitter.onNext(key);
            };
            emitter.setCancellable(() -> preferences.unregisterOnSharedPreferenceChangeListener(listener));
            preferences.registerOnSharedPreferenceChangeListener(listener);
        }).share();
    }

    @NonNull
    public static RxSharedPreferences create(@NonNull SharedPreferences preferences) {
        return new RxSharedPreferences(preferences);
    }

    @NonNull
    public Preference<Boolean> getBoolean(@NonNull String key) {
        return getBoolean(key, false);
    }

    @NonNull
    public Preference<Boolean> getBoolean(@NonNull String key, @NonNull Boolean defaultValue) {
        return new Preference<>(preferences, key, defaultValue, keyChanges, Preference.Adapter.BOOLEAN);
    }

    @NonNull
    public Preference<Integer> getInteger(@NonNull String key) {
        return getInteger(key, 0);
    }

    @NonNull
    public Preference<Integer> getInteger(@NonNull String key, @NonNull Integer defaultValue) {
        return new Preference<>(preferences, key, defaultValue, keyChanges, Preference.Adapter.INTEGER);
    }

    @NonNull
    public Preference<Long> getLong(@NonNull String key) {
        return getLong(key, 0L);
    }

    @NonNull
    public Preference<Long> getLong(@NonNull String key, @NonNull Long defaultValue) {
        return new Preference<>(preferences, key, defaultValue, keyChanges, Preference.Adapter.LONG);
    }

    @NonNull
    public Preference<String> getString(@NonNull String key) {
        return getString(key, "");
    }

    @NonNull
    public Preference<String> getString(@NonNull String key, @NonNull String defaultValue) {
        return new Preference<>(preferences, key, defaultValue, keyChanges, Preference.Adapter.STRING);
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
