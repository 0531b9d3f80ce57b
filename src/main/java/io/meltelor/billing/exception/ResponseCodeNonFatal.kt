/*
 * Non-fatal billing outcomes form a sealed hierarchy, so a when over them can be exhaustive. Each
 * subclass takes its message from describe applied to one fixed integer code.
 */
package io.meltelor.billing.exception

import utils.ResponseCodes.debugMessage as describe

/**
 * Non fatal exception
 */
sealed class ResponseCodeNonFatal(message: String) : Exception(message){
  /**
   * Each subclass holds no state beyond that message, so the type alone identifies the outcome.
   */
  class Ok : ResponseCodeNonFatal(describe(0))
  class UserCanceled : ResponseCodeNonFatal(describe(1))
  class ServiceUnavailable : ResponseCodeNonFatal(describe(2))
  class ItemUnavailable : ResponseCodeNonFatal(describe(4))
  class DeveloperError : ResponseCodeNonFatal(describe(5))
  class Error : ResponseCodeNonFatal(describe(6))

  class ItemAlreadyOwned : ResponseCodeNonFatal(describe(7))
  class ItemNotOwned : ResponseCodeNonFatal(describe(8))

  class FeatureNotSupported : ResponseCodeNonFatal(describe(-2))
  class ServiceDisconnected : ResponseCodeNonFatal(describe(-1))
  class BillingUnavailable : ResponseCodeNonFatal(describe(3))

  class ServiceTimeout : ResponseCodeNonFatal(describe(-3))
}
