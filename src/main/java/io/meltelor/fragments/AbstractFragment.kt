/*
 * Base fragment that sends title and message text to the host activity through a FragmentListener
 * captured in onAttach. It also offers snackbar, toast and notification helpers that do nothing
 * once the fragment is detached or its activity is finishing or destroyed. Rx subscriptions go
 * into two CompositeDisposable fields, both recreated in onCreate and disposed in onDestroy. Only
 * pauseSubscriptions is emptied on each onPause.
 */
package io.meltelor.fragments

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.diff.DialogUtils
import com.google.android.material.snackbar.Snackbar
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.meltelor.R
import io.meltelor.activities.MainActivity
import io.meltelor.core.ui.fragment.BackPressInterceptor
import listener.FragmentListener

abstract class AbstractFragment : Fragment(), BackPressInterceptor {
    private var fragmentListener: FragmentListener? = null

    protected var pauseSubscriptions = CompositeDisposable()
    protected var subscriptions = CompositeDisposable()

    /**
     * Acts only when the host is a MainActivity that is not finishing; any other host is left
     * untouched.
     */
    protected fun refreshMainActivity() {
        activity?.let {
            if (it.isFinishing) return
            (it as? MainActivity)?.supportFragmentManager?.popBackStack()
        }
    }

    @get:StringRes
    protected open val titleRes: Int
        get() = R.string.app_name

    /**
     * A null activity yields false through the elvis defaults, so callers need no separate null
     * check.
     */
    protected val isActivityAlive: Boolean
        get() = isAdded && activity != null && !(activity?.isFinishing ?: true) && !(activity?.isDestroyed ?: true)

    protected fun showMessageRes(messageId: Int, gravity: Int) {
        showMessage(getString(messageId), gravity)
    }

    fun showCenteredMessage(message: String?) {
        fragmentListener?.setTitle(message, Gravity.CENTER)
    }

    protected fun showMessage(message: String?, gravity: Int) {
        fragmentListener?.setTitle(message, gravity)
    }

    fun showTitle() {
        // A titleRes of 0 means no title, so nothing reaches the listener.
        titleRes.takeIf { it != 0 }?.let { showMessageRes(it, Gravity.START) }
    }

    open fun showSnackbar(message: String?) {
        if (!isActivityAlive) return
        val view = view ?: return
        Snackbar.make(view, message!!, Snackbar.LENGTH_LONG).show()
    }

    open fun showToast(message: String?) {
        if (!isActivityAlive) return
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement FragmentListener fails here, at attach time, instead
            // of silently dropping titles later.
            fragmentListener = (context as FragmentListener)
        } catch (castException: ClassCastException) {
            throw IllegalAccessError("AppCompatActivity MUST implement IFragmentListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscriptions = CompositeDisposable()
        pauseSubscriptions = CompositeDisposable()
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriptions.dispose()
        pauseSubscriptions.dispose()
    }

    override fun onPause() {
        super.onPause()
        // clear, unlike dispose, keeps the container usable for subscriptions added after the next
        // resume.
        pauseSubscriptions.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        retainInstance = true
        showTitle()
    }

    open fun showNotification(message: String?) {
        if (!isActivityAlive) return
        DialogUtils.showNotification(activity, message)
    }
}
