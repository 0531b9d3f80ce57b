/*
 * Adapts a Yandex rewarded-ad Reward to RewardInfo by passing on its amount and type.
 */
package reward

import ads.RewardInfo
import com.yandex.mobile.ads.rewarded.Reward

class RewardAdapter(
  private val reward: Reward,
) : RewardInfo {
  override fun getAmount(): Int = reward.amount
  override fun getType(): String = reward.type
}
