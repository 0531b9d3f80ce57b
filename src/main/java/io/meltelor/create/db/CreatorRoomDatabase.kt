/*
 * Declares the Room database with three entity tables at schema version 3 and a registered type
 * converter, and exposes one abstract DAO accessor for each table, which Room implements.
 */
package io.meltelor.create.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import data.convert.StringListConverter
import app.db2.SceneDao
import app.db2.TemplateDao
import app.db2.VideoTemplateDao
import app.model.SceneSdo
import app.model.TemplateInfo
import app.model.VideoTemplateInfo

@Database(
    entities = [TemplateInfo::class, SceneSdo::class, VideoTemplateInfo::class],
    version = 3
)
@TypeConverters(StringListConverter::class)
abstract class CreatorRoomDatabase : RoomDatabase() {
    abstract fun getPageDao(): TemplateDao
    abstract fun getElementDao(): SceneDao
    abstract fun getThemeDao(): VideoTemplateDao
}
