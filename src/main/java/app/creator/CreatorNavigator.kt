/*
 * Declares the creator's screen transitions, each taking its arguments as a Bundle, plus backward
 * navigation. Five screens also receive a callback that takes an Activity and a
 * BillingClientWrapper.
 */
package app.creator

import android.app.Activity
import android.os.Bundle
import app.model.BillingClientWrapper

interface CreatorNavigator {

    fun showHome(args: Bundle)

    /**
     * Defaults are evaluated per call, so omitted args give a fresh empty Bundle and an omitted
     * callback does nothing.
     */
    fun showTemplatePreview(
        args: Bundle = Bundle(),
        onCompleteAction: (Activity, BillingClientWrapper) -> Unit = { _, _ -> }
    )

    fun showVideoTemplatePreview(
        args: Bundle = Bundle(),
        onCompleteAction: (Activity, BillingClientWrapper) -> Unit = { _, _ -> }
    )

    fun showTemplatesCollectionPreview(
        args: Bundle = Bundle(),
        onCompleteAction: (Activity, BillingClientWrapper) -> Unit = { _, _ -> }
    )

    fun showTemplatesCollection(
        args: Bundle = Bundle(),
        onCompleteAction: (Activity, BillingClientWrapper) -> Unit = { _, _ -> }
    )

    fun showTemplateEditor(args: Bundle)

    fun showVideoEditor(args: Bundle)

    /**
     * Unlike the preview and collection methods, this callback has no default.
     */
    fun showVideoTemplateEditor(args: Bundle, onCompleteAction: (Activity, BillingClientWrapper) -> Unit)

    fun showVideoTemplateComplete(args: Bundle)

    fun goBack()
}
