package mapper

import accounts.Account
import api.dto.UserSocialAccountDto

class AccountMapper {
  /**
   * Field names differ: igUsername becomes username, igUserId userInstagramId, igAccountType
   * instagramType.
   */
  fun toModel(account: Account): UserSocialAccountDto {
    return UserSocialAccountDto(
        authToken = account.authToken,
        username = account.igUsername,
        userInstagramId = account.igUserId,
        authType = account.authType,
        instagramType = account.igAccountType,
        expiresAt = account.tokenExpireAt)
  }
}
