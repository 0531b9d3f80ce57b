/*
 * Turns each TemplateApi call into a Single that succeeds only when the response status is
 * "success", and otherwise fails with a Throwable built from the response message. All five
 * methods follow one pattern. The Retrofit Single is subscribed inside Single.create, and its
 * disposable is set on the emitter, so disposing the outer Single also cancels the request.
 * Transport errors are forwarded unchanged.
 */
package app.cloud

import android.app.Application
import app.template.dto.TemplateInfoDto
import ee.VideoTemplatesResponse
import ee.TemplateResponse
import ee.TemplatesResponse
import gi.NetworkMonitor
import io.reactivex.rxjava3.core.Single
import app.utils.PairLazy

class TemplateRepository(app: Application, connection: NetworkMonitor) {

    private val api = ApiProvider()

    /**
     * Only the call hash is forwarded, and the secret keeps its default. The empty consumers at
     * the end of the chain only start the subscription, since doOnSuccess and doOnError have
     * already passed the result to the emitter.
     */
    fun getVideoTemplate(
        callHash: String
    ) = Single.create<VideoTemplatesResponse> { emitter ->
        emitter.setDisposable(api.api.getVideoTemplates(
            callHash = callHash
        ).doOnSuccess { data ->
            if ("success" == data.status) {
                emitter.onSuccess(data)
            } else {
                // A null status also lands here, because Kotlin's == is null-safe. For example, a
                // status of "error" with message "bad id" yields onError(Throwable("bad id")).
                emitter.onError(Throwable(data.message))
            }
        }.doOnError { error ->
            emitter.onError(error)
        }.subscribe({ }, { }))
    }

    fun postTemplate(
        templateDto: TemplateInfoDto
    ) = Single.create<TemplateResponse> { emitter ->
        emitter.setDisposable(api.api.postTemplate(
            body = templateDto
        ).doOnSuccess { data ->
            if ("success" == data.status) {
                emitter.onSuccess(data)
            } else {
                emitter.onError(Throwable(data.message))
            }
        }.doOnError { error ->
            emitter.onError(error)
        }.subscribe({ }, { }))
    }

    fun updateTemplate(
        update: Map<String, Any>
    ) = Single.create<TemplateResponse> { emitter ->
        emitter.setDisposable(api.api.postUpdateTemplate(
            body = update
        ).doOnSuccess { data ->
            if ("success" == data.status) {
                emitter.onSuccess(data)
            } else {
                emitter.onError(Throwable(data.message))
            }
        }.doOnError { error ->
            emitter.onError(error)
        }.subscribe({ }, { }))
    }

    /**
     * Calls useVideoTemplate, a POST to templateVideo/use/{id}, and emits its TemplateResponse.
     */
    fun getTemplateById(
        templateId: String
    ) = Single.create<TemplateResponse> { emitter ->
        emitter.setDisposable(api.api.useVideoTemplate(
            templateId
        ).doOnSuccess { data ->
            if ("success" == data.status) {
                emitter.onSuccess(data)
            } else {
                emitter.onError(Throwable(data.message))
            }
        }.doOnError { error ->
            emitter.onError(error)
        }.subscribe({ }, { }))
    }

    fun getTemplate(
        version: String,
        callHash: String
    ) = Single.create<TemplatesResponse> { emitter ->
        emitter.setDisposable(api.api.getTemplates(
            version = version,
            callHash = callHash
        ).doOnSuccess { data ->
            if ("success" == data.status) {
                emitter.onSuccess(data)
            } else {
                emitter.onError(Throwable(data.message))
            }
        }.doOnError { error ->
            emitter.onError(error)
        }.subscribe({ }, { }))
    }

    /**
     * The companion passes the constructor reference to PairLazy, typed with an Application and a
     * NetworkMonitor.
     */
    companion object : PairLazy<TemplateRepository, Application, NetworkMonitor>(::TemplateRepository)
}
