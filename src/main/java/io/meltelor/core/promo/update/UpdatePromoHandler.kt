package io.meltelor.core.promo.update

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.log3.AppLog
import app.lifecycle.ActivityTracker
import app.prefs2.AppPreferences
import app.promo.PromoControllerBase
import app.session.Session
import fragment.lifecycle.FragmentEvent
import fragment.util.FragmentUtils
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Decides when the update prompt may appear, keeping availability and shown state both in memory
 * and in preferences.
 */
internal class UpdatePromoHandler(
  context: Context,
  updateAvailableMaybe: Maybe<Boolean>,
  mandatoryUpdateSingle: Single<Boolean>
) : PromoControllerBase {
  private val store: AppPreferences = AppPreferences(context)
  private val eventBus = ActivityTracker.getInstance()
  private val dialogShown = AtomicBoolean()
  private val updateAvailable = AtomicBoolean()
  private val mandatory = AtomicBoolean()

  /**
   * Checks whether the event comes from the update dialog
   *
   * @param event fragment event
   */
  private fun isDialogEvent(event: FragmentEvent) = event.fragment is UpdateDialog

  /**
   * Sets the shown state of the dialog based on the received event
   *
   * @param event fragment event
   */
  private fun handleDialogEvent(event: FragmentEvent) {
    when (event.state) {
      // Only these two states change the shown flag; all other fragment states are ignored.
      106 -> onDialogShown()
      201 -> onDialogClosed()
    }
  }

  private fun markUpdateAvailable(available: Boolean) {
    updateAvailable.set(true)
    this.store.updateAvailable = true
  }

  private fun clearUpdateAvailable() {
    this.store.updateAvailable = false
  }

  /**
   * Persisted so UpdateDialog, which reads its own preferences instance, knows whether to hide its
   * dismiss options.
   */
  private fun applyMandatory(isMandatory: Boolean) {
    mandatory.set(isMandatory)
    store.updateMandatory = isMandatory
    AppLog.logger.verbose("Update. Mandatory: $isMandatory ${if (mandatory.get()) " - mandatory" else ""}")
  }

  /**
   * Both subscriptions are made once, at construction; dialog events are filtered to UpdateDialog
   * fragments before being handled.
   */
  init {
    //Subscribing to dialog events
    eventBus.observeLifecycle().filter(this::isDialogEvent)
      .doOnNext(this::handleDialogEvent)
      .subscribe()
    updateAvailableMaybe
      .doOnSuccess(::markUpdateAvailable)
      .doOnComplete(::clearUpdateAvailable)
      .ignoreElement()
      .andThen(
        mandatoryUpdateSingle
      )
      .doOnSuccess(::applyMandatory)
      .subscribe()
  }

  /***
   * Shows the dialog and waits for it till it's closed by the user.
   * The emitter completes when the dialog is closed.
   *
   * @param activity activity to show the dialog in
   * @param emitter emitter of the completable observable
   */
  private fun showDialogAndWait(activity: FragmentActivity, emitter: CompletableEmitter) {
    // The emitter completes once the dialog's subject emits.
    UpdateDialog.show(activity).subject.doOnSuccess { emitter.onComplete() }.subscribe()
  }
  /**
   * @see PromoControllerBase.show
   * @param activity host activity
   * @param session user session
   * @param forceShow flag indicating if promo should be force-shown
   * @return completable emitting notifications on promo execution progression
   */
  override fun show(
    activity: FragmentActivity,
    session: Session,
    forceShow: Boolean
  ): Completable {
    // Saved before the commit check, so a call that shows nothing still counts as shown for this
    // session.
    this.store.updateLastShownSession = session.getSessionId()
    // When the fragment state is already saved, no dialog transaction is attempted.
    return if (!FragmentUtils.isSafeToCommit(activity.supportFragmentManager)) {
      Completable.complete()
    } else Completable.create { emitter -> showDialogAndWait(activity, emitter) }
  }
  /**
   * @see PromoControllerBase.canShow
   * @param session user session
   * @return flag indicating if promo should be shown to the user
   */
  override fun canShow(session: Session): Boolean {
    // The persisted flag lets availability found in an earlier run count before the check here
    // reports again.
    if (!(updateAvailable.get() || this.store.updateAvailable)) {
      AppLog.logger.debug("Update. No app update available. Ignore show")
      return false
    } else if (this.store.updateLastShownSession == session.getSessionId() && !this.store.updateMandatory) {
      AppLog.logger.debug("Update. dialog was shown on this session. Ignore show")
      return false
    } else if (dialogShown.get()) {
      AppLog.logger.debug("Update. dialog shown. Ignore show")
      return false
    }
    return true
  }

  fun onDialogClosed() {
    if (dialogShown.compareAndSet(true, false)) {
      AppLog.logger.verbose("Update. closed")
      dialogShown.set(false)
    } else {
      AppLog.logger.verbose("Update. already closed")
    }
  }

  fun onDialogShown() {
    // Only the first shown event flips the flag; repeated events just log.
    if (dialogShown.compareAndSet(false, true)) {
      AppLog.logger.verbose("Update. shown")
      dialogShown.set(true)
    } else {
      AppLog.logger.verbose("Update. already shown")
    }
  }
}
