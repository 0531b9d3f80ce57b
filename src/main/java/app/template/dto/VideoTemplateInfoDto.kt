/*
 * Holds one video template record filled from JSON, with each property bound to a JSON key through
 * @SerializedName. Outside code can read the properties but not set them, so their values come
 * from deserialization; Gson, for example, builds the object with the no-argument constructor and
 * writes the backing fields by key. Numeric properties default to 0 and nullable ones to null,
 * while the lateinit strings stay unset until JSON supplies them. equals and hashCode use all
 * twenty properties for value equality, and toString prints them with several labels renamed.
 */
package app.template.dto

import com.google.gson.annotations.SerializedName

/**
 * There is only the implicit no-argument constructor, so a new instance has its initializers
 * applied and its nine lateinit strings unset.
 */
class VideoTemplateInfoDto {
    @SerializedName("id")
    lateinit var id: String
        private set

    @SerializedName("type")
    lateinit var type: String
        private set

    @SerializedName("name")
    lateinit var name: String
        private set

    @SerializedName("bid")
    lateinit var bid: String
        private set

    @SerializedName("bundle")
    lateinit var bundle: String
        private set

    /**
     * Bound to the JSON key seq_pos; it stays 0 when that key is absent.
     */
    @SerializedName("seq_pos")
    var seqPos: Int = 0
        private set

    /**
     * original, preview and thumbnail hold the values of the keys with the same names; toString
     * labels them originalUrl, previewUrl and thumbnailUrl.
     */
    @SerializedName("original")
    lateinit var original: String
        private set

    @SerializedName("preview")
    lateinit var preview: String
        private set

    @SerializedName("thumbnail")
    lateinit var thumbnail: String
        private set

    @SerializedName("data")
    lateinit var data: String
        private set

    /**
     * Keeps its initial 0 when the JSON has no segmentCount.
     */
    @SerializedName("segmentCount")
    var segmentCount: Int = 0
        private set

    @SerializedName("audioTitle")
    var audioTitle: String? = null
        private set

    @SerializedName("audioExternalUrl")
    var audioExternalUrl: String? = null
        private set

    @SerializedName("videoExternalUrl")
    var videoExternalUrl: String? = null
        private set

    /**
     * viewCount and useCount are nullable, so an absent key leaves null rather than 0.
     */
    @SerializedName("viewCount")
    var viewCount: Long? = null
        private set

    @SerializedName("useCount")
    var useCount: Long? = null
        private set

    @SerializedName("modified")
    var modified: Long = 0L
        private set

    @SerializedName("created")
    var created: Long = 0L
        private set

    @SerializedName("premium")
    var premium: Int = 0
        private set

    @SerializedName("hashtags")
    var hashtags: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoTemplateInfoDto) return false

        // Comparing reads every lateinit property, so equals throws if either object still has one
        // unset.
        if (id != other.id) return false
        if (type != other.type) return false
        if (name != other.name) return false
        if (bid != other.bid) return false
        if (bundle != other.bundle) return false
        if (seqPos != other.seqPos) return false
        if (original != other.original) return false
        if (preview != other.preview) return false
        if (thumbnail != other.thumbnail) return false
        if (data != other.data) return false
        if (segmentCount != other.segmentCount) return false
        if (audioTitle != other.audioTitle) return false
        if (audioExternalUrl != other.audioExternalUrl) return false
        if (videoExternalUrl != other.videoExternalUrl) return false
        if (viewCount != other.viewCount) return false
        if (useCount != other.useCount) return false
        if (modified != other.modified) return false
        if (created != other.created) return false
        if (premium != other.premium) return false
        if (hashtags != other.hashtags) return false

        return true
    }

    override fun hashCode(): Int {
        // Int properties are added directly, which is the same as their hashCode(), and null
        // properties add 0. Like equals, this reads the lateinit strings and throws if one of them
        // is unset.
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + bid.hashCode()
        result = 31 * result + bundle.hashCode()
        result = 31 * result + seqPos
        result = 31 * result + original.hashCode()
        result = 31 * result + preview.hashCode()
        result = 31 * result + thumbnail.hashCode()
        result = 31 * result + data.hashCode()
        result = 31 * result + segmentCount
        result = 31 * result + (audioTitle?.hashCode() ?: 0)
        result = 31 * result + (audioExternalUrl?.hashCode() ?: 0)
        result = 31 * result + (videoExternalUrl?.hashCode() ?: 0)
        result = 31 * result + (viewCount?.hashCode() ?: 0)
        result = 31 * result + (useCount?.hashCode() ?: 0)
        result = 31 * result + modified.hashCode()
        result = 31 * result + created.hashCode()
        result = 31 * result + premium
        result = 31 * result + (hashtags?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Labels differ from the property names for seqPos (sequence), segmentCount
        // (segmentsCount) and the three URL properties. It also throws if a lateinit property is
        // unset.
        return "VideoTemplateInfoDto(" +
            "id=$id, " +
            "type=$type, " +
            "name=$name, " +
            "bid=$bid, " +
            "bundle=$bundle, " +
            "sequence=$seqPos, " +
            "originalUrl=$original, " +
            "previewUrl=$preview, " +
            "thumbnailUrl=$thumbnail, " +
            "data=$data, " +
            "segmentsCount=$segmentCount, " +
            "audioTitle=$audioTitle, " +
            "audioExternalUrl=$audioExternalUrl, " +
            "videoExternalUrl=$videoExternalUrl, " +
            "viewCount=$viewCount, " +
            "useCount=$useCount, " +
            "modified=$modified, " +
            "created=$created, " +
            "premium=$premium, " +
            "hashtags=$hashtags" +
            ")"
    }
}
