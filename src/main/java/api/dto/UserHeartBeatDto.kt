/*
 * Carries a heartbeat report whose properties Gson writes under short JSON keys, such as
 * instanceId under "iid" and premium under "p".
 */
package api.dto

import com.google.gson.annotations.SerializedName

/**
 * The SerializedName strings alone set the keys, so renaming a property leaves the wire format
 * unchanged, while editing a key string changes it.
 */
data class UserHeartBeatDto(
   @SerializedName("iid") private val instanceId: String,
   @SerializedName("os") private val os: String,
   @SerializedName("p") private val premium: Int,
   @SerializedName("iv") private val installVersion: String,
   @SerializedName("tap") private val totalAppTime: Long,
   @SerializedName("bc") private val boardsCount: Int,
   @SerializedName("nc") private val networkCountry: String,
   @SerializedName("sc") private val simCountry: String,
   @SerializedName("locale") private val locale: String,
   @SerializedName("utm_source") private val utmSource: String,
   @SerializedName("utm_campaign") private val utmCampaign: String,
   @SerializedName("utm_url") private val utmUrl: String,
   @SerializedName("oi") private val orderId: String
)
