/*
 * Room data access for TemplateInfo rows: reads of all rows, of one row by id, of one bundle, and
 * of a single premium flag, plus an insert that replaces rows and a pattern-based delete.
 */
package app.db2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.model.TemplateInfo
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

@Dao
interface TemplateDao {
  @Query("SELECT * FROM TemplateInfo")
  fun getAllTemplates(): Observable<List<TemplateInfo>>

  /**
   * The Maybe completes without a value when no row has this id, instead of erroring.
   */
  @Query("SELECT * FROM TemplateInfo WHERE id = :arg0")
  fun getTemplateById(arg0: String): Maybe<TemplateInfo>

  /**
   * Reads only the premium column; the Maybe completes empty for an unknown id, so callers must
   * handle "absent" apart from false.
   */
  @Query("SELECT premium FROM TemplateInfo WHERE id = :templateId")
  fun isTemplatePremium(templateId: String): Maybe<Boolean>

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertTemplate(template: TemplateInfo): Long

  // Only removes templates whose id contains a space
  @Query("DELETE FROM TemplateInfo WHERE id LIKE '% %'")
  fun deleteAllTemplates()

  /**
   * The Single emits an empty list, not an error, when the bundle has no templates.
   */
  @Query("SELECT * FROM TemplateInfo WHERE bundleId = :bundleId")
  fun getTemplatesByBundle(bundleId: String): Single<List<TemplateInfo>>
}
