/*
 * Builds an Insight from a TipDto, mapping status 1 to true and passing 0 as the fourth argument.
 */
package mapper

import accounts.Insight
import api.dto.TipDto

class DtoMapper {
  fun toAccount(dto: TipDto): Insight {
    return Insight(dto.id,dto.title,dto.status==1,0,dto.text,dto.imageUrl,dto.url,dto.type)

  }
}
