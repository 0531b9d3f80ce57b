/*
 * Maps each feed choice to its string key, "popular" or "recent".
 */
package accounts

sealed class FeedType(val key: String) {
    object PopularFeed : FeedType("popular")
    object RecentFeed : FeedType("recent")
}
