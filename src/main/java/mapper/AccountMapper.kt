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
        accessToken = account.authToken,
        username = account.igUsername,
        userId = account.igUserId,
        authType = account.authType,
        accountType = account.igAccountType,
        expiresIn = account.tokenExpireAt)
  }
}
