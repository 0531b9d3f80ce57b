/*
 * Turns calls to the app backend, the Instagram Graph API and the Facebook Graph API into RxJava
 * Singles and Completables for the rest of the app. Each backend call follows one pattern: a
 * public method wraps a run method in Single.create or Completable.create, and that method
 * subscribes to the client call. Emit helpers then map status "success" to onSuccess, and any
 * other status or a transport error to onError. The Graph requests read three mutable field lists,
 * which start from built-in defaults and are replaced when remote config flags arrive in the
 * constructor. The Facebook-auth media path chains a list request, per-item requests and
 * parseResponse error mapping into one PostsDto.
 */
package app.api

import accounts.Account
import retrofit2.Response
import android.app.Application
import api.dto.BaseResponse
import api.dto.CaptionResponse
import api.dto.InstaUserDto
import api.dto.GeneratedCaptionResponse
import api.dto.PostsDto
import api.dto.MediaListResponse
import api.dto.BillingRequest
import api.dto.PostDto
import api.dto.TokenResponse
import api.dto.TokenDto
import api.dto.UserHeartBeatDto
import api.dto.UserResponse
import api.dto.UserSocialAccountDto
import api.dto.BusinessAccountDto
import app.analytics.AppEvents
import app.log3.AppLog
import app.error.model.ErrorResponse
import app.remote.RemoteConfigFlags
import app.utils.SingleLazy
import com.google.firebase.crashlytics.FirebaseCrashlytics
import gi.NetworkMonitor
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.meltelor.exceptions.TokenExpiredException
import java.util.Locale
import java.util.concurrent.TimeUnit
import mapper.ErrorMapper
import mapper.FieldsMapper

/**
 * Holds one set of API clients for its lifetime. The only mutable state is the three field
 * strings, which the remote config callbacks write and the Graph requests read.
 */
open class ApiManager(app: Application) {

    // Singleton created from the Application on first request.
    companion object : SingleLazy<ApiManager, Application>(::ApiManager) {

        /**
         * Reads the shared object without an Application argument, while getInstanceFor passes one
         * to resolve.
         */
        val instance: ApiManager
            get() = getInstance()

        fun getInstanceFor(application: Application): ApiManager {
            return super.resolve(application)
        }

    }

    private val networkMonitor = NetworkMonitor.getInstance()
    /**
     * Provides meltelorApi for backend calls, instagramGraphApi and facebookGraphApi for Graph
     * calls, and instagramRetrofit, whose converter parseErrorResponse uses.
     */
    private val apiClients: ApiClients = ApiClients()
    private val fieldsMapper: FieldsMapper = FieldsMapper()
    private val errorMapper: ErrorMapper = ErrorMapper()

    /**
     * Comma-separated field list sent to getMe. updateUserFields restores this same value whenever
     * remote config delivers an empty string.
     */
    private var userFields: String = "id,username,account_type"

    /**
     * Field list for getUserMedia on the non-Facebook path of fetchUserMedia.
     */
    private var mediaFields: String = "id,caption,media_type,media_url,thumbnail_url,timestamp"

    /**
     * Field list for each per-item getMedia call in fetchMediaPage on the Facebook-auth path.
     */
    private var businessMediaFields: String = "caption,id,media_type,is_shared_to_feed,media_url,thumbnail_url,timestamp"

    /**
     * Each field string changes only when its flag Single succeeds. Until then, or if a flag never
     * succeeds, requests use the defaults above, so calls made before the flags resolve send the
     * default fields.
     */
    init {
        RemoteConfigFlags.igBdUserFields.doOnSuccess { igBdUserFields: String -> updateUserFields(
            igBdUserFields
        ) }.subscribe()
        RemoteConfigFlags.igGraphMediaFields.doOnSuccess { mediaFields: String ->
            updateMediaFields(
                mediaFields
            )
        }.subscribe()
        RemoteConfigFlags.igGraphMediaFieldsRef.doOnSuccess { fields: String ->
            updateBusinessMediaFields(
                fields
            )
        }.subscribe()
    }


    /**
     * logRequest runs when this method is called, not when the Single is subscribed. The network
     * request itself starts only on subscription, and the Single ends with the TokenDto for status
     * "success" or with an error otherwise.
     */
    fun refreshAccessToken(token: String): Single<TokenDto> {
        logRequest("refreshAccessToken")
        return Single.create { emitter: SingleEmitter<TokenDto> ->
            this.runRefreshAccessToken(
                token,
                emitter
            )
        }
    }

    /**
     * The inner request is subscribed with empty consumers because doOnSuccess and doOnError
     * already forward each outcome to the outer emitter. That inner Disposable is never attached
     * to the emitter, so disposing the outer Single does not cancel the request.
     */
    private fun runRefreshAccessToken(token: String, emitter: SingleEmitter<TokenDto>) {
        this.apiClients.meltelorApi
            .refreshToken(token)
            .doOnSuccess { resultResponse: TokenResponse ->
                this.emitRefreshResult(
                    emitter,
                    resultResponse
                )
            }
            .doOnError { error: Throwable ->
                this.emitRefreshError(
                    emitter,
                    error
                )
            }
            .subscribe({ }, { })
    }

    private fun emitRefreshResult(emitter: SingleEmitter<TokenDto>, response: TokenResponse) {
        // The comparison is exact and case-sensitive, and null-safe on status. Any other value,
        // including null, takes the error branch, whose message is the text of data's toString.
        if ("success" == response.status) {
            emitter.onSuccess(response.data)
        } else {
            emitter.onError(Throwable(response.data!!.toString()))
        }
    }

    private fun emitRefreshError(emitter: SingleEmitter<TokenDto>, error: Throwable) {
        emitter.onError(error)
    }

    /**
     * Exchanges an authorization code through getToken and resolves with the same success and
     * error rules as refreshAccessToken.
     */
    fun getAccessToken(code: String): Single<TokenDto> {
        logRequest("getAccessToken")
        return Single.create { emitter: SingleEmitter<TokenDto> ->
            this.runAccessTokenRequest(
                code,
                emitter
            )
        }
    }

    private fun runAccessTokenRequest(code: String, emitter: SingleEmitter<TokenDto>) {
        this.apiClients.meltelorApi
            .getToken(code)
            .doOnSuccess { response: TokenResponse ->
                this.emitAccessTokenResult(
                    emitter,
                    response
                )
            }
            .doOnError { error: Throwable ->
                this.emitAccessTokenError(
                    emitter,
                    error
                )
            }
            .subscribe({ }, { })
    }

    private fun emitAccessTokenResult(emitter: SingleEmitter<TokenDto>, response: TokenResponse) {
        if ("success" == response.status) {
            emitter.onSuccess(response.data)
        } else {
            emitter.onError(Throwable(response.data!!.toString()))
        }
    }

    private fun emitAccessTokenError(emitter: SingleEmitter<TokenDto>, error: Throwable) {
        emitter.onError(error)
    }

    /**
     * userFields is read when this method is called, so a remote config value that arrives later
     * affects only later calls. A getMe error passes through map unchanged.
     */
    fun fetchUserProfile(accessTokenDto: TokenDto): Single<Account> {
        logRequest("getUser with fields " + userFields)
        return this.apiClients.instagramGraphApi.getMe(accessTokenDto.accessToken, userFields).map { instaUserDto: InstaUserDto ->
                this.buildAccessTokenAccount(
                    accessTokenDto = accessTokenDto,
                    instaUserDto = instaUserDto
                )
            }
    }

    /**
     * Runs once for each successful getMe response and fires trackValidToken every time.
     */
    private fun buildAccessTokenAccount(accessTokenDto: TokenDto, instaUserDto: InstaUserDto): Account {
        AppLog.log("ApiManager. InstagramGraphApi.getMe $instaUserDto")
        AppEvents.trackValidToken()

        // Converts the relative lifetime into absolute epoch milliseconds, measured from when the
        // profile response is mapped. For example, an expiresIn of 3600 seconds becomes 3,600,000
        // ms; with a current time of 1,000,000 ms, tokenExpireAt is 3,601,000.
        val unixTimeTokenExpiresIn = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(accessTokenDto.expiresIn)
        val userId: String = instaUserDto.id
        val username: String = instaUserDto.username
        val accountType: String? = instaUserDto.accountType
        val accessToken: String = accessTokenDto.accessToken
        val authMethod: String = "ig"

        // A null account type from the Graph response is stored as "DEFAULT". authType is always
        // "ig" for accounts built here.
        return Account(
            igAuthToken = accessToken,
            igUserId = userId,
            igUsername = username,
            tokenExpireAt = unixTimeTokenExpiresIn,
            igAccountType = accountType ?: "DEFAULT",
            authType = authMethod
        )
    }

    /**
     * Both branches return Response<PostsDto>. The Facebook branch always wraps its list in
     * Response.success, while the other branch passes through the raw getUserMedia response, which
     * may be unsuccessful.
     */
    fun fetchUserMedia(account: Account): Single<Response<PostsDto>> {
        logRequest("getUserMedia")
        // Facebook-auth accounts read media through the Graph API. Each entry in the business
        // media list's data is fetched by its id with fetchMediaPage, and the pages end up wrapped
        // in one PostsDto.
        return if (account.isFacebookAuth()) {
            // Only the else branch applies subscribeOn(Schedulers.io()). This chain runs on
            // whatever scheduler the caller picks.
            this.fetchBusinessIGUserMedia(
                igUserId = account.igUserId,
                authToken = account.authToken
            ).flatMapObservable { response: MediaListResponse ->
                Observable.fromIterable(response.data)
            }
                .concatMap { businessAccountDto: BusinessAccountDto ->
                    this.fetchMediaPage(id = businessAccountDto.id, authToken = account.authToken).toObservable()
                }
                .toList().map { response: List<PostDto> -> Response.success(PostsDto(response)) }
        } else {
            this.apiClients.instagramGraphApi.getUserMedia(account.authToken, mediaFields).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
        }
    }

    /**
     * businessMediaFields is read at call time, so each item request uses the current remote
     * config value.
     */
    private fun fetchMediaPage(id: String, authToken: String): Single<PostDto> {
        return this.apiClients.facebookGraphApi.getMedia(id, businessMediaFields, authToken).map { it }
    }

    /**
     * An HTTP error from getBusinessUserMedia reaches parseResponse, which throws inside map, so
     * the returned Single fails with that exception instead of emitting.
     */
    private fun fetchBusinessIGUserMedia(igUserId: String, authToken: String): Single<MediaListResponse> {
        logRequest("getBusinessIGUserMedia")
        return this.apiClients.facebookGraphApi
            .getBusinessUserMedia(igUserId, accessToken = authToken).map { response: Response<*> ->
                this.parseResponse(response)
            }
    }

    /**
     * When isSuccessful is false, the error body is parsed and always thrown, so this never returns on
     * that branch.
     */
    private fun parseResponse(response: Response<*>): MediaListResponse {
        if (response.isSuccessful) {
            return response.body() as MediaListResponse
        } else {
            // Errors are decoded through the shared instance's parseErrorResponse. When conversion
            // fails, that method yields an empty ErrorResponse and the IllegalStateException
            // branch is taken.
            val errorResponse = instance.parseErrorResponse(response)
            // An error of type "OAuthAccessTokenException" is recorded with Crashlytics and then
            // surfaces as TokenExpiredException. This lets subscribers tell token expiry apart
            // from other failures by exception type.
            if ("OAuthAccessTokenException" == errorResponse.getError().getType()) {
                FirebaseCrashlytics.getInstance().recordException(
                    TokenExpiredException(String.format(Locale.US, "TokenExpiredException with response: %s", errorResponse.getError()))
                )
                throw TokenExpiredException("Access token expired")
            } else {
                throw IllegalStateException(errorResponse.toString())
            }
        }
    }

    /**
     * Uses instagramRetrofit's converter for ErrorResponse with an empty annotation array.
     */
    open fun parseErrorResponse(response: Response<*>): ErrorResponse {
        val converter = this.apiClients.instagramRetrofit.responseBodyConverter<ErrorResponse>(ErrorResponse::class.java, arrayOfNulls(0))
        // Every failure inside the try falls back to a new empty ErrorResponse, so callers always
        // receive an object. That covers a null converter, a null error body, a null conversion
        // result or a parse exception.
        val errorResponse: ErrorResponse = try {
            converter!!.convert(response.errorBody())!!
        } catch (e: Exception) {
            ErrorResponse()
        }

        return errorResponse
    }

    /**
     * Sends the heartbeat DTO with a bearer header. It succeeds with the whole BaseResponse on
     * status "success", and otherwise fails with a Throwable carrying the server message.
     */
    fun updateUser(token: String, dto: UserHeartBeatDto): Single<BaseResponse> {
        return Single.create { emitter: SingleEmitter<BaseResponse> ->
            this.runDtoRequest(
                token,
                dto,
                emitter
            )
        }
    }

    /**
     * Records connectivity at the moment a request is built. Only the token, profile and media
     * methods call it; the other backend methods do not.
     */
    private fun logRequest(method: String) {
        AppLog.log("ApiManager. $method request. Connection available:${networkMonitor.isConnectionAvailable()} via ${networkMonitor.getConnectionType()}")
    }

    /**
     * The header value is "Bearer " plus the raw token, so a token "abc" is sent as "Bearer abc".
     */
    private fun runDtoRequest(token: String, dto: UserHeartBeatDto, emitter: SingleEmitter<BaseResponse>) {
        this.apiClients.meltelorApi
            .updateUser("Bearer $token", dto)
            .doOnSuccess { response: BaseResponse ->
                this.emitDtoResponse(
                    emitter,
                    response
                )
            }
            .doOnError { error: Throwable ->
                this.emitDtoError(
                    emitter,
                    error
                )
            }
            .subscribe({ }, { })
    }

    private fun emitDtoResponse(emitter: SingleEmitter<BaseResponse>, response: BaseResponse) {
        if ("success" == response.status) {
            emitter.onSuccess(response)
        } else {
            emitter.onError(Throwable(response.message))
        }
    }

    private fun emitDtoError(emitter: SingleEmitter<BaseResponse>, error: Throwable) {
        emitter.onError(error)
    }

    /**
     * Emits no data: the UserResponse body is inspected only for its status, and the user data in
     * it is dropped.
     */
    fun fetchTrigger(token: String): Completable {
        return Completable.create { emitter: CompletableEmitter ->
            this.runCompletableRequest(
                token,
                emitter
            )
        }
    }

    /**
     * The same detached subscription pattern as the Single-based requests, but it completes the
     * emitter instead of emitting a value.
     */
    private fun runCompletableRequest(token: String, emitter: CompletableEmitter) {
        this.apiClients.meltelorApi
            .fetchTrigger("Bearer $token")
            .doOnSuccess { response: UserResponse ->
                this.emitCompletableResult(
                    emitter,
                    response
                )
            }
            .doOnError { error: Throwable ->
                this.emitCompletableError(
                    emitter,
                    error
                )
            }
            .subscribe({ }, { })
    }

    // Completes whatever status the server reports.
    private fun emitCompletableResult(emitter: CompletableEmitter, response: UserResponse) {
        if ("success" == response.status) {
            emitter.onComplete()
        } else {
            emitter.onComplete()
        }
    }

    /**
     * A transport or HTTP error is the only way this Completable fails.
     */
    private fun emitCompletableError(emitter: CompletableEmitter, error: Throwable) {
        emitter.onError(error)
    }


    /**
     * An empty flag value restores the default list, and any non-empty value replaces it verbatim.
     * For example, "" gives "id,username,account_type", and "id,username" gives "id,username".
     */
    private fun updateUserFields(igBdUserFields: String?) {
        if (igBdUserFields!!.isEmpty()) {
            this.userFields = "id,username,account_type"
        } else {
            this.userFields = igBdUserFields
        }
    }

    /**
     * Same rule for the Instagram media fields: empty means default, and anything else is used as
     * given.
     */
    private fun updateMediaFields(igGraphMediaFields: String?) {
        if (igGraphMediaFields!!.isEmpty()) {
            this.mediaFields =  "id,caption,media_type,media_url,thumbnail_url,timestamp"
        } else {
            this.mediaFields = igGraphMediaFields
        }
    }

    /**
     * Same rule for the per-item business media fields read by fetchMediaPage.
     */
    private fun updateBusinessMediaFields(igGraphMediaFieldsRef: String?) {
        if (igGraphMediaFieldsRef!!.isEmpty()) {
            this.businessMediaFields = "caption,id,media_type,is_shared_to_feed,media_url,thumbnail_url,timestamp"
        } else {
            this.businessMediaFields = igGraphMediaFieldsRef
        }
    }

    /**
     * Posts the billing request with a bearer header, using the same status check and error
     * forwarding as updateUser.
     */
    fun createDtoPost(token: String, dto: BillingRequest): Single<BaseResponse> {
        return Single.create { emitter: SingleEmitter<BaseResponse> ->
            this.runDtoPost(
                token,
                dto,
                emitter
            )
        }
    }

    /**
     * The billing call begins only when the returned Single is subscribed, because Single.create
     * defers this method until then.
     */
    private fun runDtoPost(token: String, dto: BillingRequest, emitter: SingleEmitter<BaseResponse>) {
        this.apiClients.meltelorApi
            .postBilling("Bearer $token", dto)
            .doOnSuccess { response: BaseResponse ->
                this.emitDtoPostResponse(
                    emitter,
                    response
                )
            }
            .doOnError { error: Throwable ->
                this.emitDtoPostError(
                    emitter,
                    error
                )
            }
            .subscribe({ }, { })
    }

    private fun emitDtoPostResponse(emitter: SingleEmitter<BaseResponse>, response: BaseResponse) {
        if ("success" == response.status) {
            emitter.onSuccess(response)
        } else {
            emitter.onError(Throwable(response.message))
        }
    }

    private fun emitDtoPostError(emitter: SingleEmitter<BaseResponse>, error: Throwable) {
        emitter.onError(error)
    }

    /**
     * Posts the social account DTO with a bearer header. A non-"success" status fails with the
     * server message.
     */
    fun postSocial(token: String, dto: UserSocialAccountDto): Single<BaseResponse> {
        return Single.create { emitter: SingleEmitter<BaseResponse> ->
            this.runDtoUpdate(
                token,
                dto,
                emitter
            )
        }
    }

    private fun runDtoUpdate(token: String, dto: UserSocialAccountDto, emitter: SingleEmitter<BaseResponse>) {
        this.apiClients.meltelorApi
            .postSocial("Bearer $token", dto)
            .doOnSuccess { response: BaseResponse ->
                this.emitDtoUpdateResponse(
                    emitter,
                    response
                )
            }
            .doOnError { error: Throwable ->
                this.emitDtoUpdateError(
                    emitter,
                    error
                )
            }
            .subscribe({ }, { })
    }

    private fun emitDtoUpdateResponse(emitter: SingleEmitter<BaseResponse>, response: BaseResponse) {
        if ("success" == response.status) {
            emitter.onSuccess(response)
        } else {
            emitter.onError(Throwable(response.message))
        }
    }

    private fun emitDtoUpdateError(emitter: SingleEmitter<BaseResponse>, error: Throwable) {
        emitter.onError(error)
    }

    /**
     * Sends params to the backend caption endpoint. Success means status "success".
     */
    fun generateCaption(params: Map<String, Any>): Single<GeneratedCaptionResponse> {
        return Single.create { emitter: SingleEmitter<GeneratedCaptionResponse> ->
            this.runMapRequest(
                params,
                emitter
            )
        }
    }

    /**
     * The params map is passed to generateCaption unchanged; no keys are added or checked here.
     */
    private fun runMapRequest(params: Map<String, Any>, emitter: SingleEmitter<GeneratedCaptionResponse>) {
        this.apiClients.meltelorApi
            .generateCaption(params)
            .doOnSuccess { response: GeneratedCaptionResponse ->
                this.emitMapResponse(
                    emitter,
                    response
                )
            }
            .doOnError { error: Throwable ->
                this.emitMapError(
                    emitter,
                    error
                )
            }
            .subscribe({ }, { })
    }

    /**
     * A non-"success" status fails with a Throwable built from the server message, and a success
     * emits the whole response object.
     */
    private fun emitMapResponse(emitter: SingleEmitter<GeneratedCaptionResponse>, response: GeneratedCaptionResponse) {
        if ("success" == response.status) {
            emitter.onSuccess(response)
        } else {
            emitter.onError(Throwable(response.message))
        }
    }

    private fun emitMapError(emitter: SingleEmitter<GeneratedCaptionResponse>, error: Throwable) {
        emitter.onError(error)
    }

    /**
     * Sends params to the backend hashtags endpoint. A non-"success" status fails with the server
     * message.
     */
    fun fetchHashtags(params: Map<String, Any>): Single<CaptionResponse> {
        return Single.create { emitter: SingleEmitter<CaptionResponse> ->
            this.runParamsRequest(
                params,
                emitter
            )
        }
    }

    /**
     * The params map is forwarded as-is to fetchHashtags, and the outcome is routed through the
     * emitter below.
     */
    private fun runParamsRequest(params: Map<String, Any>, emitter: SingleEmitter<CaptionResponse>) {
        this.apiClients.meltelorApi
            .fetchHashtags(params)
            .doOnSuccess { response: CaptionResponse ->
                this.emitParamsResponse(
                    emitter,
                    response
                )
            }
            .doOnError { error: Throwable ->
                this.emitParamsError(
                    emitter,
                    error
                )
            }
            .subscribe({ }, { })
    }

    private fun emitParamsResponse(emitter: SingleEmitter<CaptionResponse>, response: CaptionResponse) {
        if ("success" == response.status) {
            emitter.onSuccess(response)
        } else {
            emitter.onError(Throwable(response.message))
        }
    }

    /**
     * Transport errors reach the caller as the original Throwable, not wrapped.
     */
    private fun emitParamsError(emitter: SingleEmitter<CaptionResponse>, error: Throwable) {
        emitter.onError(error)
    }
}
