/*
 * A content provider used only for startup work: when the system creates it, onCreate hands the
 * Application to ActivityTracker.init and builds the InstanceIdProvider instance. The query, type,
 * insert, delete and update methods each return null or 0, so it serves no data.
 */
package io.meltelor.core;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.lifecycle.ActivityTracker;

import app.identity.InstanceIdProvider;

public class Initializer extends ContentProvider {

	@Override
	public boolean onCreate() {
		Application app = (Application) getContext().getApplicationContext();
		ActivityTracker.init(app);
		// The result is discarded; the call is made only so that the instance is created at
		// startup.
		InstanceIdProvider.getInstance(app);
		// Returning true tells the system the provider loaded successfully.
		return true;
	}

	@Nullable
	@Override
	public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
		return null;
	}

	@Nullable
	@Override
	public String getType(@NonNull Uri uri) {
		return null;
	}

	@Nullable
	@Override
	public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
		return null;
	}

	@Override
	public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {
		return 0;
	}
}
