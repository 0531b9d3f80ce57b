package navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.meltelor.core.R

/**
 * Opens a full-screen fragment in the activity's fragment container (added, with a back stack entry
 * named after the fragment class) and closes it again.
 */
open class FragmentBuilder<F : Fragment>(private val creator: () -> F) {

    open fun show(activity: FragmentActivity, args: Bundle): F {
        val fragment = creator()
        fragment.arguments = args
        val tag = fragment::class.java.simpleName
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.container, fragment, tag)
            .addToBackStack(tag)
            .commit()
        return fragment
    }

    /**
     * Pops the fragment's back stack entry; a fragment no longer attached is left alone.
     */
    open fun close(fragment: F) {
        if (!fragment.isAdded) return
        val fragmentManager = fragment.parentFragmentManager
        if (fragmentManager.isStateSaved) return
        fragmentManager.popBackStack(fragment::class.java.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
}
