/*
 * Checks that an activity built on BaseActivity makes its fragments through CoreFragmentFactory. A
 * delegate registered on the factory's singleton returns a prepared instance for one class name
 * and null otherwise; the test then asks the activity's fragment factory for that class and for
 * another, expecting the same prepared instance and a new instance made by reflection. The
 * singleton must be created with the Application before the no-argument getInstance is used.
 */
package io.meltelor.core;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.meltelor.core.ui.activity.BaseActivity;
import io.meltelor.core.ui.fragment.factory.CoreFragmentFactory;

/** A BaseActivity's fragments come from the CoreFragmentFactory: registered delegates first, reflection after. */
@RunWith(RobolectricTestRunner.class)
public class CoreFragmentFactoryTest {
  /**
   * The smallest concrete BaseActivity; onHomeSelected has to be overridden and does nothing here.
   */
  public static class Host extends BaseActivity {
    @Override public void onHomeSelected() {}
  }

  /**
   * Public static fragment classes with no-argument constructors, so reflection can instantiate
   * them by name.
   */
  public static class Made extends Fragment {}

  public static class Plain extends Fragment {}

  @Test
  public void activityInstantiatesThroughRegisteredDelegate() {
    Application app = ApplicationProvider.getApplicationContext();
    // Creates the factory singleton with the Application; the next line reads it through the
    // no-argument getInstance.
    CoreFragmentFactory.Companion.getInstance(app);
    Made made = new Made();
    // Returns the prepared instance for Made's name and null for any other name, which leaves
    // those names to reflection.
    CoreFragmentFactory.Companion.getInstance().registerDelegate(
        (loader, name) -> Made.class.getName().equals(name) ? made : null);

    org.robolectric.android.controller.ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
    // Set before setup so the activity is created with an AppCompat theme.
    controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
    Host host = controller.setup().get();
    FragmentFactory factory = host.getSupportFragmentManager().getFragmentFactory();
    ClassLoader loader = getClass().getClassLoader();
    // assertSame checks identity: the delegate's instance, not a new Made.
    assertSame(made, factory.instantiate(loader, Made.class.getName()));
    // Plain has no delegate, so a fresh instance comes by reflection.
    assertTrue(factory.instantiate(loader, Plain.class.getName()) instanceof Plain);
  }
}
