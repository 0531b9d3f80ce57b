/*
 * Receives edits from the post cover editor as PostModificationEvent values.
 */
package app.postcover

interface PostModificationListener {
    fun onModificationStarted()
    fun onModificationFinished()
    fun onModificationEvent(event: PostModificationEvent?)
}
