package app.data

import app.dao.SnippetDao
import database.DatabaseManager
import io.meltelor.model.Snippet
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Text snippets: all of them as they change, a search in titles and texts, saving and deleting.
 */
class SnippetRepository private constructor(private val snippetDao: SnippetDao) {

    companion object {
        @Volatile
        private var instance: SnippetRepository? = null

        @JvmStatic
        fun getInstance(): SnippetRepository = instance ?: synchronized(this) {
            instance ?: SnippetRepository(DatabaseManager.getInstance().snippetDao).also { instance = it }
        }
    }

    fun observeAll(): Observable<List<Snippet>> = snippetDao.observeAll()

    fun search(text: String): Single<List<Snippet>> =
        snippetDao.searchSnippets(text).subscribeOn(Schedulers.io())

    /**
     * A snippet already stored under its id is updated, a new one is inserted.
     */
    fun save(snippet: Snippet) {
        Completable.fromAction {
            if (snippetDao.countSnippet(snippet.id) > 0) {
                snippetDao.updateSnippet(snippet)
            } else {
                snippetDao.insertSnippet(snippet)
            }
        }.subscribeOn(Schedulers.io()).subscribe()
    }

    fun delete(snippet: Snippet) {
        Completable.fromAction { snippetDao.deleteSnippet(snippet) }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }
}
