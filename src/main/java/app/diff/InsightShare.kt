/*
 * Renders an insight into an off-screen guide card and shares it as an image. The returned
 * Completable is lazy: on subscription the card is inflated, filled and captured as a 1000 by 1000
 * bitmap. After a one-second delay MediaCache saves it, and the resulting URI goes into a send
 * intent opened through a chooser.
 */
package app.diff

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider

import accounts.Insight

import app.analytics.InsightEvents
import app.gallery.MediaCache
import app.ui.binding.GuideShortContentBinding

import extensions.captureViewBitmap

import io.meltelor.R

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import java.io.File
import java.util.concurrent.TimeUnit

class InsightShare {

    fun shareInsight(context: Context, insight: Insight): Completable {
        // The analytics event fires when shareInsight is called, whether or not the Completable is
        // ever subscribed.
        InsightEvents.trackInsightShare(insight)

        return Single.create<Bitmap> {
            // prepare image
            val parent = ConstraintLayout(context)
            val binding = GuideShortContentBinding.inflate(LayoutInflater.from(context), parent, true)
            val rootView = binding.root
            val layoutParams = rootView.getLayoutParams()

            // Makes the card span the parent's full width before capture.
            rootView.layoutParams = (layoutParams as? ConstraintLayout.LayoutParams)?.apply { matchConstraintPercentWidth = 1f }

            // Ids below 10 are zero-padded; for example, id 3 shows "03".
            val num = insight.id
            binding.guideNumber.text = if (num > 9) num.toString() else "0$num"
            binding.guideName.text = insight.category
            binding.guideText.text = insight.ru

            // capture bitmap
            val bitmap = parent.captureViewBitmap(1000, 1000)
            it.onSuccess(bitmap)

        }.delay(1, TimeUnit.SECONDS)
                .flatMapMaybe { bitmap -> MediaCache.getInstance().saveBitmapAndScan(bitmap) }
                .doOnSuccess {
                    // If saving yields no URI, no chooser opens and the Completable simply
                    // completes.
                    uri ->
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    shareIntent.type = "image/*"
                    // A saved file (below Android 10) is turned into a FileProvider URI so the read
                    // grant applies to it; a media store URI is shared as it is.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, if (uri.scheme == "file") FileProvider.getUriForFile(context, "io.meltelor", File(uri.path!!)) else uri)
                    context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.publish)))
                }
                .ignoreElement()
    }

}
