/*
 * Declares the start entry point that CreatorCloudController implements to begin syncing.
 */
package app.cloud

interface SyncStarter {
    fun start()
}
