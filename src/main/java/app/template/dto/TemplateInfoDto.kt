/*
 * Holds one template record read from JSON, with each property bound to a JSON key through
 * @SerializedName and fixed once built. Most keys match the property names, but seq_pos, preview
 * and data map to seqPos, previewUrl and templateUrl. equals and hashCode both cover all sixteen
 * properties, giving value equality. toString prints them in declaration order.
 */
package app.template.dto

import com.google.gson.annotations.SerializedName

/**
 * The constructor parameters are only copied into the annotated properties; when Gson parses JSON,
 * it fills those properties by their serialized names, not by parameter names.
 */
class TemplateInfoDto(
    id: String,
    type: String,
    name: String,
    bid: String,
    bundle: String,
    minAppVersion: String?,
    seqPos: Int,
    previewUrl: String,
    templateUrl: String,
    modified: Long,
    created: Long,
    viewCount: Long?,
    useCount: Long?,
    premium: Int,
    published: Int,
    hashtags: String?
) {
    @SerializedName("id")
    val id: String = id

    @SerializedName("type")
    val type: String = type

    @SerializedName("name")
    val name: String = name

    @SerializedName("bid")
    val bid: String = bid

    @SerializedName("bundle")
    val bundle: String = bundle

    /**
     * One of four nullable properties, along with viewCount, useCount and hashtags; all other
     * properties have non-null types.
     */
    @SerializedName("minAppVersion")
    val minAppVersion: String? = minAppVersion

    /**
     * The JSON key is written in snake case and differs from the property name.
     */
    @SerializedName("seq_pos")
    val seqPos: Int = seqPos

    /**
     * The JSON key preview maps to previewUrl.
     */
    @SerializedName("preview")
    val previewUrl: String = previewUrl

    /**
     * The JSON key data maps to templateUrl.
     */
    @SerializedName("data")
    val templateUrl: String = templateUrl

    @SerializedName("modified")
    val modified: Long = modified

    @SerializedName("created")
    val created: Long = created

    @SerializedName("viewCount")
    val viewCount: Long? = viewCount

    @SerializedName("useCount")
    val useCount: Long? = useCount

    @SerializedName("premium")
    val premium: Int = premium

    @SerializedName("published")
    val published: Int = published

    @SerializedName("hashtags")
    val hashtags: String? = hashtags

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only another TemplateInfoDto can be equal; the class is final, so the is check admits no
        // subtype.
        if (other !is TemplateInfoDto) return false

        // Compares every property in declaration order and stops at the first difference; nullable
        // properties are equal when both are null.
        if (id != other.id) return false
        if (type != other.type) return false
        if (name != other.name) return false
        if (bid != other.bid) return false
        if (bundle != other.bundle) return false
        if (minAppVersion != other.minAppVersion) return false
        if (seqPos != other.seqPos) return false
        if (previewUrl != other.previewUrl) return false
        if (templateUrl != other.templateUrl) return false
        if (modified != other.modified) return false
        if (created != other.created) return false
        if (viewCount != other.viewCount) return false
        if (useCount != other.useCount) return false
        if (premium != other.premium) return false
        if (published != other.published) return false
        if (hashtags != other.hashtags) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same sixteen properties that equals compares, multiplying by 31 at each
        // step, so equal objects get equal hashes; a null property adds 0, and Int overflow simply
        // wraps.
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + bid.hashCode()
        result = 31 * result + bundle.hashCode()
        result = 31 * result + (minAppVersion?.hashCode() ?: 0)
        result = 31 * result + seqPos.hashCode()
        result = 31 * result + previewUrl.hashCode()
        result = 31 * result + templateUrl.hashCode()
        result = 31 * result + modified.hashCode()
        result = 31 * result + created.hashCode()
        result = 31 * result + (viewCount?.hashCode() ?: 0)
        result = 31 * result + (useCount?.hashCode() ?: 0)
        result = 31 * result + premium.hashCode()
        result = 31 * result + published.hashCode()
        result = 31 * result + (hashtags?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Lists every property, but prints seqPos under the label sequence.
        return "TemplateInfoDto(" +
                "id=$id, " +
                "type=$type, " +
                "name=$name, " +
                "bid=$bid, " +
                "bundle=$bundle, " +
                "minAppVersion=$minAppVersion, " +
                "sequence=$seqPos, " +
                "previewUrl=$previewUrl, " +
                "templateUrl=$templateUrl, " +
                "modified=$modified, " +
                "created=$created, " +
                "viewCount=$viewCount, " +
                "useCount=$useCount, " +
                "premium=$premium, " +
                "published=$published, " +
                "hashtags=$hashtags" +
                ")"
    }
}
