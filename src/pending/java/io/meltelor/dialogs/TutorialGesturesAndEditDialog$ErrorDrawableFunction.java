/*
 * Maps any Throwable to a ColorDrawable built from ThemeColors.colorWithAlpha(30), ignoring the
 * error itself. onViewCreated in TutorialGesturesAndEditDialog uses it after the blurred-bitmap
 * mapping, so a failed blur still yields a background.
 */
package io.meltelor.dialogs;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import f.a.e0.h_2;

import io.meltelor.utils.ThemeColors;

import org.jetbrains.annotations.NotNull;

final class TutorialGesturesAndEditDialog$ErrorDrawableFunction<T, R> implements h_2<Throwable, Drawable> {

    /**
     * Holds no state, so one shared instance serves every dialog.
     */
    public static final TutorialGesturesAndEditDialog$ErrorDrawableFunction<Object, Object> instance = new TutorialGesturesAndEditDialog$ErrorDrawableFunction<>();

    @Override
    public final ColorDrawable apply(@NotNull Throwable it) {
        // Fall back to a plain background color when blurring fails
        int backgroundColor = ThemeColors.INSTANCE.colorWithAlpha(30);
        return new ColorDrawable(backgroundColor);
    }
}
