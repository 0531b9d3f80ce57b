package repository

import android.app.Application
import io.meltelor.image.model.Filter
import io.reactivex.rxjava3.core.Single

/**
 * The editor's filter list, set once when the editor launcher is built.
 */
class FilterRepository private constructor(private val application: Application, private val filters: List<Filter>) {

    fun getFilters(): Single<List<Filter>> = Single.just(filters)

    companion object {
        @Volatile
        private var instance: FilterRepository? = null

        /** Later calls keep the first list. */
        @JvmStatic
        fun initialize(application: Application, filters: List<Filter>): FilterRepository =
            instance ?: synchronized(this) { instance ?: FilterRepository(application, filters).also { instance = it } }

        @JvmStatic
        fun getInstance(): FilterRepository = requireNotNull(instance) { "FilterRepository.initialize not called" }
    }
}
