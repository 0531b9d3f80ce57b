/*
 * Reads and writes one key of a SharedPreferences file through one of four fixed adapters. Here
 * set passes a null value on to the adapter with no null check of its own, while rx-preferences'
 * set throws on null.
 */
package com.f2prateek.rx.preferences3;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Observable;

/**
 * Stand-in for rx-preferences' Preference (see RxSharedPreferences): one typed key of a preferences file.
 */
public final class Preference<T> {
    interface Adapter<T> {
        T get(String key, SharedPreferences preferences, T defaultValue);

        void set(String key, T value, SharedPreferences.Editor editor);

        Adapter<Boolean> BOOLEAN = new Adapter<Boolean>() {
            public Boolean get(String key, SharedPreferences p, Boolean d) { return p.getBoolean(key, d); }
            public void set(String key, Boolean v, SharedPreferences.Editor e) { e.putBoolean(key, v); }
        };
        Adapter<Integer> INTEGER = new Adapter<Integer>() {
            public Integer get(String key, SharedPreferences p, Integer d) { return p.getInt(key, d); }
            public void set(String key, Integer v, SharedPreferences.Editor e) { e.putInt(key, v); }
        };
        Adapter<Long> LONG = new Adapter<Long>() {
            public Long get(String key, SharedPreferences p, Long d) { return p.getLong(key, d); }
            public void set(String key, Long v, SharedPreferences.Editor e) { e.putLong(key, v); }
        };
        Adapter<String> STRING = new Adapter<String>() {
            public String get(String key, SharedPreferences p, String d) { return p.getString(key, d); }
            public void set(String key, String v, SharedPreferences.Editor e) { e.putString(key, v); }
        };
    }

    private final SharedPreferences preferences;
    private final String key;
    private final T defaultValue;
    private final Adapter<T> adapter;
    private final Observable<T> values;

    Preference(SharedPreferences preferences, String key, T defaultValue, Observable<String> keyChanges, Adapter<T> adapter) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
        this.adapter = adapter;
        this.values = keyChanges.filter(key::equals).startWithItem("<init>").map(ignored -> get());
    }

    @NonNull
    public String key() {
        return key;
    }

    @NonNull
    public T defaultValue() {
        return defaultValue;
    }

    @NonNull
    public T get() {
        return adapter.get(key, preferences, defaultValue);
    }

    public boolean isSet() {
        return preferences.contains(key);
    }

    public void set(@NonNull T value) {
        SharedPreferences.Editor editor = preferences.edit();
        adapter.set(key, value, editor);
        editor.apply();
    }

    public void delete() {
        preferences.edit().remove(key).apply();
    }

    @NonNull
    public Observable<T> asObservable() {
        return values;
    }
}
