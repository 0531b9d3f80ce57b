package io.meltelor.core.ui.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import io.meltelor.core.R
import io.meltelor.core.ui.fragment.factory.CoreFragmentFactory
import io.reactivex.rxjava3.disposables.CompositeDisposable
import navigator.FragmentNavigator
import navigator.Navigator

/**
 * The main wrapper for activity type with common functions and extensions
 */
abstract class BaseActivity : ActivityPermissionsExtension() {

    /**
     * Lazily created [Navigator] working on the container view
     */
    protected val navigator: Navigator by lazy {
        // Built on first use, after the activity exists, and bound to the container view.
        FragmentNavigator(this, R.id.container)
    }

    /**
     * Disposable container to capture ongoing observables
     * within the [onResume] and [onPause] lifecycle
     */
    protected lateinit var resumeDisposable: CompositeDisposable

    /**
     * Disposable container to capture [onCreate] and [onDestroy]
     * lifecycle ongoing observables disposables
     */
    protected lateinit var createDisposable: CompositeDisposable

    /**
     * [FragmentActivity.onCreate] lifecycle function
     *
     * @see FragmentActivity.onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate, which restores saved fragments through this factory.
        supportFragmentManager.fragmentFactory = CoreFragmentFactory.getInstance()
        super.onCreate(savedInstanceState)
        // Created after super.onCreate; touching either container before onCreate throws.
        createDisposable = CompositeDisposable()
        resumeDisposable = CompositeDisposable()
    }

    /**
     * Called when activity called onDestroy lifecycle
     *
     * @see FragmentActivity.onDestroy
     */
    override fun onDestroy() {
        super.onDestroy()
        resumeDisposable.dispose()
        createDisposable.dispose()
    }

    /**
     * @see FragmentActivity.onPause
     */
    override fun onPause() {
        super.onPause()
        resumeDisposable.clear()
    }

    /**
     * @see FragmentActivity.onOptionsItemSelected
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home == item.itemId) {
            // The subclass hook runs first, then the activity always finishes.
            onHomeSelected()
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    abstract fun onHomeSelected()

    /**
     * Pop off top fragment from backstack
     */
    fun popFragment() {
        supportFragmentManager.popBackStack()
    }

    /**
     * Get current fragment that is visible to user
     *
     * @return visible fragment or null if none available
     */
    fun getTopFragment(): Fragment? {
        // Fragments added without a back stack entry are not seen here.
        if (supportFragmentManager.backStackEntryCount == 0) {
            return null
        }
        val backStackEntry = supportFragmentManager.getBackStackEntryAt(
            supportFragmentManager.backStackEntryCount - 1
        )
        // Finds the fragment only if it was added with a tag equal to its back stack entry name;
        // otherwise null.
        return supportFragmentManager.findFragmentByTag(backStackEntry.name)
    }

    fun isSingleBackStackEntry(): Boolean {
        // True only for exactly one entry, not for an empty back stack.
        return supportFragmentManager.backStackEntryCount == 1
    }
}
