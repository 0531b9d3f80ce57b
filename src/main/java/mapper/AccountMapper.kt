package mapper

import accounts.Account
import api.dto.UserSocialAccountDto

class AccountMapper {
  /**
   * Field names differ: authToken becomes accessToken, igUsername username, igUserId userId,
   * igAccountType accountType and tokenExpireAt expiresIn.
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
