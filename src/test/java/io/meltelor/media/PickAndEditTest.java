/*
 * Robolectric tests, plus helpers shared with other tests, that set up a fake device gallery and
 * launch the app into either the photo picker and editor or the planner. gallery writes coloured
 * JPEGs into shared storage and registers Gallery under the MediaStore authority, and Gallery's
 * query hands back the same prepared cursor for any request. planner boots through AppBoot with a
 * remote-config file that turns the home screen off, then waits for an active board;
 * plannerWithAddPanel builds on it. pickerGrid and editor find fragments by using their class's
 * simple name as the tag, and return null until those fragments show, so waitFor loops can poll
 * them. Both the test and gallery write the onboarding preferences and grant the media-read
 * permissions before any launch.
 */
package io.meltelor.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

import app.settings2.FolderPrefs;
import io.meltelor.R;
import io.meltelor.activities.MainActivity;
import io.meltelor.image.ui.fragment.ImageEditorFragment;
import io.meltelor.media.ui.fragment.MediaSelectorFragment;
import io.meltelor.start.AppBoot;

/** From the main screen's "photo editor" entry: the picker lists the gallery, a tap picks a photo and the editor opens on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickAndEditTest {

  /**
   * Covers the whole path from picker to editor, and checks that the editor is handed a copy of
   * the picked file inside the app's files directory with the same bytes.
   */
  @Test
  public void pickedPhotoReachesTheEditor() throws Exception {
    AppBoot boot = new AppBoot();
    Context app = boot.app();
    // commit writes both flags at once, before any activity starts, so the launch below sees them;
    // gallery writes the same pair.
    app.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit()
        .putBoolean("pref_is_first_start", false).putBoolean("onboarding_shown", true).commit();
    // Granted before the provider is queried, so the picker can read the gallery rows.
    shadowOf(boot.app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);

    // The device has OpenGL ES 2 (the editor's filter view needs it).
    ConfigurationInfo gles2 = new ConfigurationInfo();
    gles2.reqGlEsVersion = 0x20000;
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);

    // One photo in the device gallery: a file in shared storage and its MediaStore row.
    File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Trip");
    // The result of mkdirs is ignored, so an existing folder is fine.
    folder.mkdirs();
    File photo = new File(folder, "sea.jpg");
    // A plain 64×48 blue bitmap saved as JPEG at quality 90; the final assertion compares the
    // app's copy against the exact bytes written here.
    Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.BLUE);
    try (FileOutputStream out = new FileOutputStream(photo)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    // Gallery returns this cursor whatever projection is asked for, so these six columns are all
    // any query sees.
    MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Files.FileColumns._ID,
        MediaStore.MediaColumns.DATA, MediaStore.Files.FileColumns.DATE_ADDED,
        MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MIME_TYPE,
        MediaStore.Files.FileColumns.TITLE});
    // Id 7, the real file's path in DATA, a DATE_ADDED value and the image media type, so the row
    // points at the file written above.
    rows.addRow(new Object[] {7L, photo.getPath(), 1700000000L,
        MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "image/jpeg", "sea"});
    // The static field must be set before the provider is created, because Gallery reads it on
    // every query.
    Gallery.rows = rows;
    ProviderInfo info = new ProviderInfo();
    info.authority = MediaStore.AUTHORITY;
    // Registered under MediaStore.AUTHORITY, so content-resolver queries for MediaStore reach
    // Gallery.
    Robolectric.buildContentProvider(Gallery.class).create(info);

    Activity splash = boot.launch();
    // follow waits up to WAIT_MS for the activity that the splash starts.
    Activity main = boot.follow(splash, AppBoot.WAIT_MS);
    assertTrue(main instanceof MainActivity);
    ((MainActivity) main).onNavigationItemSelected(new RoboMenuItem(R.id.nav_editor));

    FragmentActivity host = (FragmentActivity) main;
    // Polls until the picker fragment has a view and its grid holds two items, the folder row and
    // the one photo.
    assertTrue("picker shows", boot.waitFor(() -> pickerGrid(host) != null
        && pickerGrid(host).getAdapter().getItemCount() == 2, AppBoot.WAIT_MS));
    RecyclerView grid = pickerGrid(host);
    // Gives the grid a size and lays out its cells, so that a view holder exists for adapter
    // position 1.
    grid.measure(1080, 1920);
    grid.layout(0, 0, 1080, 1920);
    // Row 0 is the folder "Trip", row 1 the photo.
    RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(1);
    assertNotNull(cell);
    cell.itemView.performClick();

    assertTrue("editor opens", boot.waitFor(() -> editor(host) != null, AppBoot.WAIT_MS));
    // The editor reads its source path from the "src_file" argument, which is checked to be a copy
    // and not the gallery file.
    String src = editor(host).requireArguments().getString("src_file");
    File copy = new File(src);
    assertTrue("the picked photo is copied into the app: " + src,
        copy.getPath().startsWith(app.getFilesDir().getPath()));
    // Same bytes as the original: the copy is taken unchanged.
    assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copy.toPath()));
  }

  @Test
  public void noUsedFoldersBeforeAnyIsStored() {
    // A freshly booted app has stored no folders, so the list is empty, not null.
    assertEquals(Collections.emptyList(), new FolderPrefs(new AppBoot().app()).getUsedFolders());
  }

  /** Photos of distinct colours in the device gallery; returns their files, newest first. */
  static File[] gallery(AppBoot boot, int count) throws Exception {
    // Same permissions and preferences as the picker test, so callers need only boot and launch.
    shadowOf(boot.app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
    boot.app().getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit()
        .putBoolean("pref_is_first_start", false).putBoolean("onboarding_shown", true).commit();
    File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Trip");
    folder.mkdirs();
    MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Files.FileColumns._ID,
        MediaStore.MediaColumns.DATA, MediaStore.Files.FileColumns.DATE_ADDED,
        MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MIME_TYPE,
        MediaStore.Files.FileColumns.TITLE});
    File[] photos = new File[count];
    for (int i = 0; i < count; i++) {
      photos[i] = new File(folder, "photo" + i + ".jpg");
      Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
      // Each photo gets a different colour: i=0 gives about (0,255,128), i=1 (40,215,128), i=2
      // (80,175,128). Red rises and green stays high, and other tests use this to tell gallery
      // photos apart and to check their order.
      bitmap.eraseColor(Color.rgb(40 * i, 255 - 40 * i, 128));
      try (FileOutputStream out = new FileOutputStream(photos[i])) {
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
      }
      // Ids start at 10, and DATE_ADDED falls by one per photo, so photo0 is the newest and the
      // returned array is ordered newest first.
      rows.addRow(new Object[] {10L + i, photos[i].getPath(), 1700000000L - i,
          MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "image/jpeg", "photo" + i});
    }
    Gallery.rows = rows;
    ProviderInfo info = new ProviderInfo();
    info.authority = MediaStore.AUTHORITY;
    // Registering again swaps in the new cursor for this gallery.
    Robolectric.buildContentProvider(Gallery.class).create(info);
    return photos;
  }

  /** The planner (the remote config turns the home screen off) with its Add panel open. */
  static io.meltelor.ui.fragment.PlannerFragment plannerWithAddPanel(AppBoot boot) throws Exception {
    io.meltelor.ui.fragment.PlannerFragment planner = planner(boot);
    // Clicks Add only when the Add panel's next button is absent, so a panel that is already open
    // is left as it is.
    if (planner.requireView().findViewById(R.id.btnAddNext) == null) {
      planner.requireView().findViewById(R.id.btnAdd).performClick();
    }
    assertTrue("Add panel opens", boot.waitFor(() -> planner.requireView().findViewById(R.id.btnAddNext) != null, AppBoot.WAIT_MS));
    return planner;
  }

  /** The planner, which the remote config makes the first screen, on an active board. */
  static io.meltelor.ui.fragment.PlannerFragment planner(AppBoot boot) throws Exception {
    // The JSON sets app_home_enabled to 0. The system property points at it only during the
    // launch, and clearing it afterwards keeps later boots from reading the file.
    File flags = File.createTempFile("flags", ".json");
    Files.write(flags.toPath(), "{\"app_home_enabled\": 0}".getBytes());
    System.setProperty("firebase.remoteconfig.file", flags.getAbsolutePath());
    Activity main = boot.follow(boot.launch(), AppBoot.WAIT_MS);
    System.clearProperty("firebase.remoteconfig.file");
    // Waits for both the planner on top and an active board from BoardManager, since callers save
    // posts to that board.
    assertTrue(boot.waitFor(() -> AppBoot.topFragment(main) instanceof io.meltelor.ui.fragment.PlannerFragment
        && app.account.BoardManager.getInstance().getHasActiveBoard(), AppBoot.WAIT_MS));
    return (io.meltelor.ui.fragment.PlannerFragment) AppBoot.topFragment(main);
  }

  static java.util.List<io.meltelor.model.Post> boardPosts() {
    // The unpublished local posts of the board that is active right now.
    String boardId = app.account.BoardManager.getInstance().getActiveBoard().getBoardId();
    return database.DatabaseManager.getInstance().getPostDao().getUnpublishedLocalByBoard(boardId);
  }

  /** The device's MediaStore: answers every query with the rows the test put in the gallery. */
  public static class Gallery extends ContentProvider {
    /**
     * One cursor object shared by every query; a test assigns it before creating the provider.
     */
    public static Cursor rows;
    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return rows; }
    /**
     * Type, insert, delete and update do nothing: they return null or 0.
     */
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
  }

  static RecyclerView pickerGrid(FragmentActivity host) {
    Fragment picker = host.getSupportFragmentManager().findFragmentByTag(MediaSelectorFragment.class.getSimpleName());
    // Null until the picker fragment is added under its class name and has a view, which lets
    // waitFor conditions call this over and over.
    if (picker == null || picker.getView() == null) return null;
    return picker.getView().findViewById(io.meltelor.media.R.id.rvContent);
  }

  private static ImageEditorFragment editor(FragmentActivity host) {
    Fragment fragment = host.getSupportFragmentManager().findFragmentByTag(ImageEditorFragment.class.getSimpleName());
    // Only a fragment that is still added counts, so a removed editor reads as absent.
    return fragment instanceof ImageEditorFragment && fragment.isAdded() ? (ImageEditorFragment) fragment : null;
  }
}
