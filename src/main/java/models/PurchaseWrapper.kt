package models

import com.android.billingclient.api.Purchase

/**
 * A purchase as the app hands it around; same data as the store's purchase.
 */
class PurchaseWrapper(purchase: Purchase) : Purchase(purchase.originalJson, purchase.signature)
