package listener

/**
 * What a hosting activity offers its fragments: showing a title with the given gravity.
 */
interface FragmentListener {
    fun setTitle(title: String?, gravity: Int)
}
