/*
 * Inflates the media picker's folder-name layout under Robolectric, binds it with
 * FolderItemBinding, and checks the id of the bound name view.
 */
package binding;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.meltelor.create.R;

/** The media picker's folder item binds the layout compiled from src/main/res, under the given R ids. */
@RunWith(RobolectricTestRunner.class)
public class FolderItemBindingTest {
  @Test
  public void bindsFolderNameViewUnderGivenId() {
    View root = LayoutInflater.from(ApplicationProvider.getApplicationContext())
        .inflate(R.layout.view_creator_folder_name, null);
    FolderItemBinding binding = FolderItemBinding.bind(root);
    assertEquals(R.id.tvFolderName, binding.folderNameText.getId());
    // Also pins the raw compiled value, so a change in how ids are numbered fails here even when
    // the symbolic check above still passes.
    assertEquals(2131363189, binding.folderNameText.getId());
  }
}
