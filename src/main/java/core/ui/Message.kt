/*
 * Defines the kinds of UI message as a sealed hierarchy in which each subtype fixes whether it can
 * be dismissed and whether it persists. Callers supply the text either as a literal string or as a
 * string resource id.
 */
package core.ui

import android.content.res.Resources
import androidx.annotation.StringRes

sealed class Message(
   val isDismissible: Boolean,
   val isPersistent: Boolean,
   val message: String,
   @StringRes val messageRes: Int
) {

   /**
    * This is the only kind that is persistent and cannot be dismissed.
    */
   class Hint(
      message: String = "",
      @StringRes messageRes: Int = Resources.ID_NULL
   ) : Message(
      isDismissible = false,
      isPersistent = true,
      message,
      messageRes
   )

   /**
    * Unlike Hint, it can be dismissed and does not persist.
    */
   object EmptyHint : Message(
      isDismissible = true,
      isPersistent = false,
      "",
      Resources.ID_NULL
   )

   class Error(
      message: String = "",
      @StringRes messageRes: Int = Resources.ID_NULL
   ) : Message(
      isDismissible = true,
      isPersistent = false,
      message,
      messageRes
   )

   /**
    * Has the same flags as Error, plus a code that defaults to 0.
    */
   class ErrorWithCode(
      val code: Int = 0,
      message: String = "",
      @StringRes messageRes: Int = Resources.ID_NULL
   ) : Message(
      isDismissible = true,
      isPersistent = false,
      message, messageRes
   )

   /**
    * Differs from Error only in that it cannot be dismissed.
    */
   object EmptyError : Message(
      isDismissible = false,
      isPersistent = false,
      "",
      Resources.ID_NULL
   )

   /**
    * Neither dismissible nor persistent.
    */
   class Info(
      message: String = "",
      @StringRes messageRes: Int = Resources.ID_NULL
   ) : Message(
      isDismissible = false,
      isPersistent = false,
      message,
      messageRes
   )
}
