/*
 * Room database holding ten entity tables at schema version 15, with one abstract DAO getter per
 * data area. Room generates the concrete subclass and the DAO implementations. Changing the entity
 * list or any entity's columns needs a version bump and a migration path, or Room will reject the
 * existing on-disk schema.
 */
package io.meltelor.db

import accounts.Account
import accounts.Insight
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.dao.AccountDao
import app.dao.BoardDao
import app.dao.CaptionDao
import app.dao.CaptionGptDao
import app.dao.HashtagSetDao
import app.dao.InsightDao
import app.dao.MediaDao
import app.dao.PostDao
import app.dao.ReminderDao
import app.dao.SnippetDao
import data.convert.DateConverter
import data.convert.StringListConverter
import io.meltelor.model.Board
import io.meltelor.model.Caption
import io.meltelor.model.CaptionGpt
import io.meltelor.model.HashtagSet
import io.meltelor.model.Media
import io.meltelor.model.Post
import io.meltelor.model.Reminder
import io.meltelor.model.Snippet

/**
 * The database class for the app. Can be used to access the dao.
 */
@Database(entities = [
    Account::class,
    Reminder::class,
    Caption::class,
    HashtagSet::class,
    Post::class,
    Media::class,
    Board::class,
    Insight::class,
    Snippet::class,
    CaptionGpt::class,
    ],
    version = 15
)
/**
 * Registers converters so that Room can store entity fields whose types it cannot persist
 * directly.
 */
@TypeConverters(DateConverter::class, StringListConverter::class)
abstract class AppDatabase: RoomDatabase(){
    /**
     * Abstract getters that Room implements in its generated subclass; each returns that area's
     * DAO.
     */
    abstract fun getAccountDao(): AccountDao
    abstract fun getHashtagSetDao(): HashtagSetDao

    abstract fun getCaptionDao(): CaptionDao
    abstract fun getCaptionGptDao(): CaptionGptDao

    abstract fun getMediaDao(): MediaDao
    abstract fun getPostDao(): PostDao
    abstract fun getBoardDao(): BoardDao
    abstract fun getInsightDao(): InsightDao
    abstract fun getReminderDao(): ReminderDao
    abstract fun getSnippetDao(): SnippetDao
}
