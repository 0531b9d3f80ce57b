package extensions

import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment

/**
 * Sets the arguments and hands the fragment back, for use in a factory chain.
 */
fun <T : Fragment> T.withArgs(args: Bundle): T = apply { arguments = args }

/**
 * Height of the status bar inset over this fragment's view, 0 before the view is attached.
 */
fun Fragment.getTopInset(): Int =
    view?.let { ViewCompat.getRootWindowInsets(it) }
        ?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: 0
