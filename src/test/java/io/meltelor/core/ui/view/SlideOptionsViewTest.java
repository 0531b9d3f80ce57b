/*
 * Checks that SlideOptionsView reports selections only from taps. setOptions fills the view with
 * one child per option and preselects an index without calling the callback; a tap on a child then
 * selects it alone, unselects the others and reports its index once.
 */
package io.meltelor.core.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The caption-length and font-weight slider: a tap selects one option and reports its index, setOptions does not. */
@RunWith(RobolectricTestRunner.class)
public class SlideOptionsViewTest {
  @Test
  public void tapSelectsOneOptionAndReportsIt() {
    SlideOptionsView view = new SlideOptionsView(ApplicationProvider.getApplicationContext());
    List<Integer> reported = new ArrayList<>();
    // Collects each reported index in order, so the test can tell both how many calls came and
    // with which values.
    view.setCallback(reported::add);
    // Preselects index 1 of three options; the empty list below shows this does not reach the
    // callback.
    view.setOptions(1, Arrays.asList("Light", "Regular", "Bold"));
    assertEquals(1, view.getSelectedIndex());
    assertTrue(reported.isEmpty());

    // Children follow the option order, so child 2 is "Bold".
    view.getChildAt(2).performClick();

    assertEquals(2, view.getSelectedIndex());
    assertEquals(Arrays.asList(2), reported);
    assertTrue(view.getChildAt(2).isSelected());
    // Only the tapped child stays selected; the previous choice, child 1, is cleared.
    assertFalse(view.getChildAt(1).isSelected());
  }
}
