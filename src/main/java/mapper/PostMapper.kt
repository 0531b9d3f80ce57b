/*
 * Turns API post DTOs into Post models tied to the given account. Each post gets its external id,
 * creation time, type, status and exactly one Media entry chosen by mediaType. toPosts applies
 * toPost to every item and keeps their order.
 */
package mapper

import accounts.Account
import api.dto.PostDto
import api.dto.PostsDto
import io.meltelor.model.Board
import io.meltelor.model.Media
import io.meltelor.model.Post
import java.text.SimpleDateFormat
import java.util.Locale

class PostMapper(private val account: Account, private val board: Board) {
  fun toPost(dto: PostDto): Post {
    val post = Post()
    post.externalId = dto.id
    post.accountId = account.igUserId
    post.boardId = ""
    // A new formatter is built on each call, and a timestamp that does not match the pattern makes
    // parse throw ParseException.
    post.createdAt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZ", Locale.US).parse(dto.timestamp)
    post.postType = when(dto.mediaType){
      "CAROUSEL_ALBUM"-> "carousel"
      "VIDEO"->"video"
      else->"image"
    }
    // Only an explicit false gives status 1; true or null both give 0.
    post.status = if (dto.sharedToFeed==false) {1}else{0}
    // A carousel keeps only mediaUrl as a single image, and any unrecognised type gets
    // Media.createEmpty() so every post still has one media entry.
    when(dto.mediaType){
      "CAROUSEL_ALBUM"->
        post.addMedia(Media().apply {
          type = "image"
          imagePath = dto.mediaUrl
        })
      "VIDEO"->
        post.addMedia(Media().apply {
          type = "video"
          videoPath = dto.mediaUrl
          videoUrl = dto.videoUrl
        })
      "IMAGE"->
      post.addMedia(Media().apply {
        type = "image"
        imagePath = dto.mediaUrl
      })
      else-> post.addMedia(Media.createEmpty())
    }

    return post
  }
  /**
   * An empty items list yields an empty result, and one bad timestamp aborts the whole conversion.
   */
  fun toPosts(dto:PostsDto): List<Post> {
    val posts = mutableListOf<Post>()
    dto.items.forEach { p->
      posts.add(toPost(p))
    }
    return posts
  }
}
