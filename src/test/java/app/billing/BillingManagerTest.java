/*
 * Drives BillingManager against a cleared local Play store. With no purchases it reports the free
 * plan, the "Simple" title and banner ads on. After a premium subscription is added and purchases
 * are synced, it reports the premium plan and the "Premium" title, and ads are off. Clearing the
 * store first keeps purchases from earlier tests in the process from counting.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.LocalPlayStore;
import com.android.billingclient.api.Purchase;

import org.json.JSONException;

import ads.AdsManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    @Test
    public void storeAnswersUnpaid_thenPaidPlanFlipsPlanState() throws JSONException {
        Application app = ApplicationProvider.getApplicationContext();
        LocalPlayStore.clear();
        BillingManager billing = BillingManager.Companion.getInstance(app);
        // Runs the work queued on the main looper, so the store's first answer has been applied
        // before the plan is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("free_subscription", billing.getPlanType());
        assertTrue(billing.isFreePlan());
        assertEquals("Simple", PlanTitles.getPlanTitle(app));
        assertTrue(AdsManager.Companion.getInstance().isBannerEnabled());

        // Test code only: the stand-in store now holds a premium subscription bought just now.
        Purchase premium = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"premium_subscription\","
                + "\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseToken\":\"tok-1\","
                + "\"autoRenewing\":true,\"purchaseState\":0}", "sig");
        LocalPlayStore.addPurchase(BillingClient.SkuType.SUBS, premium);
        // The added purchase only counts after an explicit sync, and its result is applied once
        // the main looper is idled on the next line.
        billing.syncPurchases();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("premium_subscription", billing.getPlanType());
        assertFalse(billing.isFreePlan());
        assertEquals("Premium", PlanTitles.getPlanTitle(app));
        // Monetization (started by the Application) turns ads off for a paid plan.
        assertFalse(AdsManager.Companion.getInstance().isBannerEnabled());
        assertFalse(AdsManager.Companion.getInstance().isInterstitialReady());
        // The purchase carries no valid signature for the app's key, so it is never acknowledged.
        assertFalse(premium.isAcknowledged());
    }
}
