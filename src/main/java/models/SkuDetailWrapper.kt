package models

import com.android.billingclient.api.SkuDetails

/**
 * Product details as the app hands them around; same data as the store's details.
 */
class SkuDetailWrapper(details: SkuDetails) : SkuDetails(details.originalJson)
