/*
 * Defines a post as a Room entity that can also be passed in a Parcel. Reminder, caption, board,
 * media list and extra are ignored by Room and only travel through the Parcel. Identity has two
 * levels: equals and hashCode use externalId, accountId, createdAt and postType, and isSameId and
 * isSameContent add id, display text or pin time on top of that. The media list is re-sorted by
 * position whenever media is added and whenever firstMedia is read, so any getter built on
 * firstMedia can reorder the list. writeToParcel and PostParcelCreator must read and write the
 * same fields in the same order.
 */
package io.meltelor.model

import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import app.diff.StringUtils
import java.util.Date
import java.util.Objects

@Entity(
    indices = [
        Index(value = ["id"], unique = true),
        Index("userId"),
        Index("boardId"),
        Index(
            value = ["externalId"],
            unique = true
        )
    ]
)
class Post(
    @field:PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var userId: String = "",
    var boardUid: String = "",
    var pageId: String = "",
    var externalId: String? = null,
    var accountId: String? = null,
    var boardId: String = "",
    var createdAt: Date? = null,
    var previewUrl: String? = null,
    var postType: String? = null,
    var position: Int = 0,
    var scheduledTime: Long = 0,
    var updatedAt: Long = 0,
    var publishedAt: Long = 0,
    var status: Int = 0,
    var enabled: Boolean = false,
    var templateId: String = "",
    var pinTime: Long = 0,
    @field:Ignore
    var reminder: Reminder? = null,
    @field:Ignore
    var caption: Caption? = null,
    @field:Ignore
    var board: Board? = null,
    @field:Ignore
    var mediaList: MutableList<Media> = arrayListOf(),
    @field:Ignore
    var extra: String? = null
) : Parcelable {

    /**
     * Ignores id and the media list. Two rows with different ids but the same four key fields are
     * therefore equal, which is why isSameId checks id on top of this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact Post class, so a subclass instance never equals a Post.
        if (other == null || other.javaClass != Post::class.java) return false

        val post = other as Post?
        return externalId == post!!.externalId &&
                accountId == post.accountId &&
                createdAt == post.createdAt &&
                postType == post.postType
    }

    /**
     * Hashes the same four fields that equals compares, so equal posts always hash alike.
     */
    override fun hashCode(): Int {
        return Objects.hash(externalId, accountId, createdAt, postType)
    }

    /**
     * Reading displayText on both posts can re-sort each post's media list as a side effect.
     */
    fun isSameContent(post: Post?): Boolean {
        return post != null && equals(post) && displayText == post.displayText && pinTime == post.pinTime
    }

    fun isSameId(post: Post?): Boolean {
        return post != null && equals(post) && id == post.id
    }

    /**
     * With no media this is previewUrl, or "" when that is null. Otherwise it is the
     * lowest-position media's localPath.
     */
    val displayUrl: String?
        get() {
            if (!hasMedia()) {
                return previewUrl ?: ""
            }
            return firstMedia.localPath
        }

    /**
     * Same fallback as displayUrl, but uses the first media's remotePath. isSameContent compares
     * this value.
     */
    val displayText: String?
        get() {
            if (!hasMedia()) {
                return previewUrl ?: ""
            }
            return firstMedia.remotePath
        }

    /**
     * All four must hold. Posts made by the create factories set createdAt and externalId, so they
     * never count as unsaved.
     */
    fun isUnsaved(): Boolean {
        return id == 0L && StringUtils.isEmpty(externalId) && StringUtils.isEmpty(accountId) && createdAt == null
    }

    /**
     * True only for "image", "video" and "carousel". The local_* types return false.
     */
    fun isMediaPost(): Boolean {
        return isImageVideoOrCarousel
    }

    fun hasMedia(): Boolean {
        return mediaList.isNotEmpty()
    }

    fun hasSingleMedia(): Boolean {
        return mediaList.size == 1
    }

    /**
     * Appends first, then sorts the whole list by position. The sort is stable, so media with
     * equal positions keep the order they were added in.
     */
    fun addAllMedia(medias: List<Media>) {
        mediaList.addAll(medias)
        if (mediaList.size > 1) {
            mediaList.sortWith(MediaOrderComparator())
        }
    }

    /**
     * Each single add re-sorts, so a media with a low position moves ahead of those already
     * present.
     */
    fun addMedia(media: Media) {
        mediaList.add(media)
        if (mediaList.size > 1) {
            mediaList.sortWith(MediaInsertComparator())
        }
    }

    /**
     * Removes the first element equal to media and returns the argument whether or not anything
     * was removed.
     */
    fun removeMedia(media: Media): Media {
        mediaList.remove(media)
        return media
    }

    /**
     * The replacement takes over the target's mediaId, its position and this post's id. target
     * must be in the list, else indexOfFirst gives -1 and the assignment throws.
     */
    fun replaceMedia(target: Media, media: Media) {
        media.mediaId = target.mediaId
        media.position = target.position
        media.postId = id
        // postType changes only for a personal board that is not a local carousel, and only when
        // the new media type is local_image or local_video. Any other type leaves postType as it
        // was.
        if (hasActiveBoard() && !isLocalCarousel) {
            if (media.type == "local_image") postType = "local_image"
            else if (media.type == "local_video") postType = "local_video"
        }
        // The index is looked up by mediaId after the copy on the first line, so the new media
        // takes the target's slot and no re-sort is needed.
        mediaList[mediaList.indexOfFirst { it.mediaId == target.mediaId }] = media
    }

    /**
     * Reading firstMedia sorts the list first, so index 0 below is the lowest-position media. When
     * the list is empty, mediaId comes from Media.createEmpty() and the media is appended. Unlike
     * replaceMedia, position is not copied.
     */
    fun replaceOrAddMedia(media: Media) {
        media.mediaId = firstMedia.mediaId
        media.postId = id
        if (hasMedia()) {
            if (hasActiveBoard() && !isLocalCarousel) {
                if (media.type == "local_image") postType = "local_image"
                else if (media.type == "local_video") postType = "local_video"
            }
            mediaList[0] = media
        } else mediaList.add(media)
    }

    /**
     * With more than one media this sorts mediaList in place and returns the lowest position. With
     * no media it returns a fresh Media.createEmpty() that is not in the list, so changes to it
     * are not kept.
     */
    val firstMedia: Media
        get() {
            return if (mediaList.isEmpty()) Media.createEmpty() else
                if (mediaList.size > 1) {
                    mediaList.sortWith(MediaFirstComparator())
                    mediaList[0]
                } else mediaList[0]
        }

    /**
     * Also true for "stories" and "blank", so a stories post is both local-or-blank and isStories.
     */
    val isLocalOrBlank: Boolean
        get() = postType == "local_image" || postType == "local_video" ||
                postType == "local_carousel" || postType == "blank" || postType == "stories"

    val isImageVideoOrCarousel: Boolean
        get() = postType == "image" || postType == "video" || postType == "carousel"

    val isLocalCarousel: Boolean
        get() = postType == "local_carousel"

    val isFirstMediaVideo: Boolean
        get() = firstMedia.isVideo

    val isReels: Boolean
        get() = postType == "reels"

    /**
     * Covers both the local and the remote carousel types.
     */
    val isCarousel: Boolean
        get() = postType == "local_carousel" || postType == "carousel"

    val isStories: Boolean
        get() = postType == "stories"

    /**
     * True for "reels" or "local_ig".
     */
    val isReelOrLocalIg: Boolean
        get() = isReels || postType == "local_ig"

    fun hasCaption(): Boolean {
        return caption != null
    }

    fun hasReminder(): Boolean {
        return reminder != null
    }

    /**
     * Zero or any negative value counts as unset. hasScheduledTime and isPinned follow the same
     * rule.
     */
    fun hasPublishedAt(): Boolean {
        return publishedAt > 0L
    }

    fun setCreatedAtMillis(millis: Long) {
        createdAt = Date(millis)
    }

    fun hasScheduledTime(): Boolean {
        return scheduledTime > 0L
    }

    val isPinned: Boolean
        get() = pinTime > 0L

    /**
     * Needs both a board and its isPersonal flag. replaceMedia and replaceOrAddMedia only change
     * postType when this is true.
     */
    fun hasActiveBoard(): Boolean {
        return board != null && board!!.isPersonal
    }

    /**
     * displayText goes through firstMedia, so logging a post can reorder its media list.
     */
    override fun toString(): String {
        return "Post{" +
                "id=" + id +
                ", type='" + postType + '\'' +
                ", position='" + position + '\'' +
                ", media count=" + mediaList.size +
                ", pin=" + isPinned +
                ", preview=" + displayText +
                ", caption=" + caption +
                '}'
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order must mirror createFromParcel exactly. enabled is written as 1 or 0, createdAt as
     * a Serializable, and media as a count followed by each item.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(userId)
        dest.writeString(boardUid)
        dest.writeString(pageId)
        dest.writeString(externalId)
        dest.writeString(accountId)
        dest.writeString(boardId)
        dest.writeSerializable(createdAt)
        dest.writeString(previewUrl)
        dest.writeString(postType)
        dest.writeInt(position)
        dest.writeLong(scheduledTime)
        dest.writeLong(updatedAt)
        dest.writeLong(publishedAt)
        dest.writeInt(status)
        dest.writeInt(if (enabled) 1 else 0)
        dest.writeString(templateId)
        dest.writeLong(pinTime)
        dest.writeParcelable(reminder, flags)
        dest.writeParcelable(caption, flags)
        dest.writeParcelable(board, flags)
        dest.writeInt(mediaList.size)
        for (media in mediaList) dest.writeParcelable(media, flags)
        dest.writeString(extra)
    }

    /**
     * Reads the fields in writeToParcel's order. The !! on userId, boardUid, pageId, boardId and
     * templateId hold for parcels written from a Post, because those properties are non-null.
     */
    class PostParcelCreator : Parcelable.Creator<Post> {
        override fun createFromParcel(parcelIn: Parcel): Post {
            val id = parcelIn.readLong()
            val userId = parcelIn.readString()
            val workspaceUid = parcelIn.readString()
            val pageId = parcelIn.readString()
            val externalId = parcelIn.readString()
            val accountId = parcelIn.readString()
            val boardId = parcelIn.readString()
            // Comes back null when a null createdAt was written.
            val createdAt = parcelIn.readSerializable() as Date?
            val previewUrl = parcelIn.readString()
            val postType = parcelIn.readString()
            val position = parcelIn.readInt()
            val scheduledTime = parcelIn.readLong()
            val updatedAt = parcelIn.readLong()
            val publishedAt = parcelIn.readLong()
            val status = parcelIn.readInt()
            val enabled = parcelIn.readInt() != 0
            val templateId = parcelIn.readString()
            val pinTime = parcelIn.readLong()
            val reminder = parcelIn.readParcelable<Reminder?>(Post::class.java.classLoader)
            val caption = parcelIn.readParcelable<Caption?>(Post::class.java.classLoader)
            val board = parcelIn.readParcelable<Board?>(Post::class.java.classLoader)
            // The count written before the media items sizes the list and bounds the loop. Each
            // item must be non-null or !! throws.
            val mediaLength = parcelIn.readInt()
            val mediaArrayList = ArrayList<Media>(mediaLength)
            for (mediaIndex in 0 until mediaLength) mediaArrayList.add(parcelIn.readParcelable(Post::class.java.classLoader)!!)
            val extra = parcelIn.readString()
            return Post(
                id, userId!!, workspaceUid!!, pageId!!, externalId, accountId,
                boardId!!, createdAt, previewUrl, postType, position, scheduledTime,
                updatedAt, publishedAt, status, enabled, templateId!!, pinTime, reminder, caption,
                board, mediaArrayList, extra
            )
        }

        override fun newArray(size: Int): Array<Post?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Exposed as a static field because the Parcelable framework looks up CREATOR by that
         * name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Post> = PostParcelCreator()

        // Position given to newly created posts
        private val DEFAULT_POSITION = 0x7FFFFFFB

        /**
         * The externalId is taken from elapsedRealtimeNanos, which gives each new post a distinct
         * key for equals and for the unique externalId index. accountId stays null.
         */
        fun createPostForBoard(boardId: String): Post {
            val post = Post()
            post.createdAt = Date()
            post.position = defaultPosition
            post.boardId = boardId
            post.externalId = SystemClock.elapsedRealtimeNanos().toString()
            return post
        }

        /**
         * Same as createPostForBoard, but sets accountId instead and leaves boardId as "".
         */
        fun createPostForAccount(accountId: String): Post {
            val post = Post()
            post.accountId = accountId
            post.createdAt = Date()
            post.position = defaultPosition
            post.externalId = SystemClock.elapsedRealtimeNanos().toString()
            return post
        }

        /**
         * The copy gets a new createdAt and externalId, so it never equals the source. The list is
         * new, but the Media objects and board are shared. Reminder, pinTime, extra and position
         * are not copied. A null caption stays null.
         */
        fun duplicatePost(post: Post): Post {
            val newPost = createPostForBoard(post.boardId)
            newPost.postType = post.postType
            newPost.board = post.board
            newPost.mediaList = ArrayList(post.mediaList)
            newPost.caption = post.caption?.copyForInsert()
            return newPost
        }

        /**
         * createPostForBoard and createPostForAccount assign this position.
         */
        val defaultPosition: Int
            get() = DEFAULT_POSITION

        /**
         * True for null or for a post that isUnsaved reports as unsaved.
         */
        fun isEmptyPost(post: Post?): Boolean {
            return post == null || post.isUnsaved()
        }

        /**
         * Every field keeps its default, so id is 0 and createdAt is null.
         */
        fun createEmpty(): Post {
            return Post()
        }
    }
}
