/*
 * Reaches AppPreferences through its different store interfaces and checks that each setting lands
 * under one shared key. Values written by one instance are read by a fresh one, and two interfaces
 * for the same flag see each other's writes. The billing store's ads-free flag shows up both in
 * the purchases check and in the observable ads-free stream.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.billing.PreferencesStore;

/** AppPreferences keeps each setting under one key, whichever store interface a caller reaches it through. */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void valuesSurviveANewInstance() {
        new AppPreferences(context).setPlanType("premium_monthly");
        CounterStore counters = new AppPreferences(context);
        // The offset written through CounterStore is read back as the lifetime board count, so
        // both names use one key.
        counters.setOffset(3L);

        AppPreferences reopened = new AppPreferences(context);
        assertEquals("premium_monthly", reopened.getPlanType());
        assertEquals(3L, reopened.getLifetimeBoardCount());
    }

    @Test
    public void twoCallersNamesReadTheSameKey() {
        FlagStore shareDialog = new AppPreferences(context);
        SettingsStore settings = new AppPreferences(context);
        assertTrue(shareDialog.isMarkPublishedDefault());

        settings.setMarkPublishedDefault(false);
        assertFalse(shareDialog.isMarkPublishedDefault());
        assertFalse(new AppPreferences(context).isMarkPublishedDefault());

        NumberStore captionSheet = new AppPreferences(context);
        NumberStore hashtagSheet = new AppPreferences(context);
        // A width written through one NumberStore instance comes back as the height from another,
        // so the two names share a key.
        hashtagSheet.setWidth(4);
        assertEquals(4, captionSheet.getHeight());
    }

    @Test
    public void billingStoreAndGettersShareThePurchaseKey() {
        PreferencesStore billing = new AppPreferences(context);
        billing.setAdsFree(true);
        assertTrue(billing.hasPurchases());
        assertEquals(Boolean.TRUE, new AppPreferences(context).observeAdsFree().blockingFirst());
    }
}
