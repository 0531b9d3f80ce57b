/*
 * Room data access for SceneSdo rows: an Observable over the whole table, and an insert that
 * replaces any row with a clashing key and returns the row id.
 */
package app.db2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.model.SceneSdo
import io.reactivex.rxjava3.core.Observable

@Dao interface SceneDao {
   @Query("SELECT * FROM SceneSdo")
   fun getAllScenes(): Observable<List<SceneSdo>>

   @Insert(onConflict = OnConflictStrategy.REPLACE)
   fun insertScene(scene: SceneSdo): Long
}
