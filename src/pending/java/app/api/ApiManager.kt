package app.api

import accounts.Account
import am.y_2
import android.app.Application
import api.dto.BaseResponse
import api.dto.CaptionResponse
import api.dto.InstaUserDto
import api.dto.MapResponse
import api.dto.MediaList
import api.dto.MediaListResponse
import api.dto.MediaPage
import api.dto.PostDto
import api.dto.ResultResponse
import api.dto.TokenDto
import api.dto.UserHeartBeatDto
import api.dto.UserResponse
import api.dto.UserSocialAccountDto
import api.dto.BusinessAccountDto
import app.analytics.AppEvents
import app.config.AppLogger
import app.error.model.ErrorResponse
import app.remote.RemoteConfigFlags
import app.utils.SingleLazy
import com.google.firebase.crashlytics.FirebaseCrashlytics
import gi.NetworkMonitor
import ii.a0_2
import ii.b_2
import ii.c_2
import ii.s_2
import ii.z_2
import io.meltelor.exceptions.TokenExpiredException
import java.util.Locale
import java.util.concurrent.TimeUnit
import mapper.ErrorMapper
import mapper.FieldsMapper

/**
 * Entry point for backend, Instagram and Graph API calls. Backend replies are checked against
 * their status field before success is emitted.
 */
open class ApiManager(app: Application) {

    // Singleton created from the Application on first request.
    companion object : SingleLazy<ApiManager, Application>(::ApiManager) {

        val instance: ApiManager
            get() = super.value

        fun getInstanceFor(arg: Application): ApiManager {
            return super.resolve(arg)
        }

    }

    private val networkMonitor = NetworkMonitor.getInstance()
    private val apiClients: ApiClients = ApiClients()
    private val fieldsMapper: FieldsMapper = FieldsMapper()
    private val errorMapper: ErrorMapper = ErrorMapper()

    private var userFields: String = "id,username,account_type"

    private var mediaFields: String = "id,caption,media_type,media_url,thumbnail_url,timestamp"

    private var businessMediaFields: String = "caption,id,media_type,is_shared_to_feed,media_url,thumbnail_url,timestamp"

    /**
     * Remote config may replace the default field lists after construction. A request sent before
     * a value arrives uses the defaults below.
     */
    init {
        RemoteConfigFlags.igBdUserFields.q { igBdUserFields: String -> updateUserFields(
            igBdUserFields
        ) }.H()
        RemoteConfigFlags.igGraphMediaFields.q { mediaFields: String ->
            updateMediaFields(
                mediaFields
            )
        }.H()
        RemoteConfigFlags.igGraphMediaFieldsRef.q { fields: String ->
            updateBusinessMediaFields(
                fields
            )
        }.H()
    }


    /**
     * Exchanges an existing token through the backend. The result comes from emitRefreshResult or
     * emitRefreshError.
     */
    fun refreshAccessToken(token: String): z_2<TokenDto> {
        logRequest("refreshAccessToken")
        return z_2.h { emitter: a0_2<TokenDto> ->
            this.runRefreshAccessToken(
                token,
                emitter
            )
        }
    }

    private fun runRefreshAccessToken(token: String, emitter: a0_2<TokenDto>) {
        this.apiClients.getBackendApi()
            .refreshAccessToken(token)
            .q { resultResponse: ResultResponse ->
                this.emitRefreshResult(
                    emitter,
                    resultResponse
                )
            }
            .o { error: Throwable ->
                this.emitRefreshError(
                    emitter,
                    error
                )
            }
            .H()
    }

    private fun emitRefreshResult(emitter: a0_2<TokenDto>, response: ResultResponse) {
        // A reply whose status is not exactly "success" is turned into an error. On that path data
        // must be non-null, or !! throws NullPointerException.
        if ("success" == response.status) {
            emitter.onSuccess(response.data)
        } else {
            emitter.onError(Throwable(response.data!!.toString()))
        }
    }

    private fun emitRefreshError(emitter: a0_2<TokenDto>, error: Throwable) {
        emitter.onError(error)
    }

    /**
     * Exchanges an authorization code for a token through the backend. A non-"success" status
     * becomes an error.
     */
    fun getAccessToken(code: String): z_2<TokenDto> {
        logRequest("getAccessToken")
        return z_2.h { emitter: a0_2<TokenDto> ->
            this.runAccessTokenRequest(
                code,
                emitter
            )
        }
    }

    private fun runAccessTokenRequest(code: String, emitter: a0_2<TokenDto>) {
        this.apiClients.getBackendApi()
            .getAccessToken(code)
            .q { response: ResultResponse ->
                this.emitAccessTokenResult(
                    emitter,
                    response
                )
            }
            .o { error: Throwable ->
                this.emitAccessTokenError(
                    emitter,
                    error
                )
            }
            .H()
    }

    private fun emitAccessTokenResult(emitter: a0_2<TokenDto>, response: ResultResponse) {
        // Same rule as the refresh path: only "success" emits data, and a failure with null data
        // throws at !!.
        if ("success" == response.status) {
            emitter.onSuccess(response.data)
        } else {
            emitter.onError(Throwable(response.data!!.toString()))
        }
    }

    private fun emitAccessTokenError(emitter: a0_2<TokenDto>, error: Throwable) {
        emitter.onError(error)
    }

    /**
     * Reads the Instagram profile with the current userFields and turns it into an Account whose
     * expiry is computed from the token.
     */
    fun fetchUserProfile(accessTokenDto: TokenDto): z_2<Account> {
        logRequest("getUser with fields " + userFields)
        return this.apiClients.getInstagramApi().getMe(accessTokenDto.accessToken, userFields).C { instaUserDto: InstaUserDto ->
                this.buildAccessTokenAccount(
                    accessTokenDto = accessTokenDto,
                    instaUserDto = instaUserDto
                )
            }
    }

    private fun buildAccessTokenAccount(accessTokenDto: TokenDto, instaUserDto: InstaUserDto): Account {
        AppLogger.log("ApiManager. InstagramGraphApi.getMe $instaUserDto")
        // Reaching this point means the token was accepted by getMe, so it is tracked as valid.
        AppEvents.trackValidToken()

        // expiresIn is in seconds and becomes an absolute epoch-millisecond deadline. For example,
        // expiresIn 3600 gives now + 3,600,000 ms.
        val unixTimeTokenExpiresIn = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(accessTokenDto.expiresIn)
        val userId: String = instaUserDto.id
        val username: String = instaUserDto.username
        val accountType: String? = instaUserDto.accountType
        val accessToken: String = accessTokenDto.accessToken
        val authMethod: String = "ig"

        return Account(
            id = accessToken,
            userId = userId,
            username = username,
            fbUserId = "",
            fbAccessToken = "",
            accessTokenExpiration = unixTimeTokenExpiresIn,
            accountType = accountType,
            authMethod = authMethod
        )
    }

    fun fetchUserMedia(account: Account): z_2<y_2<MediaList>> {
        logRequest("getUserMedia")
        // Facebook-auth accounts read media through the Graph API. Each entry in the business
        // media list's data is fetched by its id with fetchMediaPage, and the pages end up wrapped
        // in one MediaList.
        return if (account.isFacebookAuth) {
            this.fetchBusinessIGUserMedia(
                igUserId = account.iGUserId,
                authToken = account.authToken
            ).y { response: MediaListResponse ->
                s_2.Z(response.data)
            }
                .p { businessAccountDto: BusinessAccountDto ->
                    this.fetchMediaPage(id = businessAccountDto.id, authToken = account.authToken).Q()
                }
                .F0().C { response: List<Any> -> y_2.g(MediaList(response)) }
        } else {
            // Other accounts read media directly from the Instagram API, using the current
            // mediaFields list.
            this.apiClients.getInstagramApi().getUserMedia(account.authToken, mediaFields).K(hj.a_2.c())
        }
    }

    private fun fetchMediaPage(id: String, authToken: String): z_2<MediaPage> {
        return this.apiClients.getGraphApi().getMedia(id, businessMediaFields, authToken).C { it }
    }

    /**
     * Graph API call whose raw response is checked by parseResponse. An expired token surfaces as
     * TokenExpiredException.
     */
    private fun fetchBusinessIGUserMedia(igUserId: String, authToken: String): z_2<MediaListResponse> {
        logRequest("getBusinessIGUserMedia")
        return this.apiClients.getGraphApi()
            .getBusinessUserMedia(igUserId, accessToken = authToken).C { response: y_2<*> ->
                this.parseResponse(response)
            }
    }

    /**
     * When e() is false, the error body is parsed and always thrown, so this never returns on that
     * branch.
     */
    private fun parseResponse(response: y_2<*>): MediaListResponse {
        if (response.e()) {
            return response.a() as MediaListResponse
        } else {
            // This calls through the shared instance rather than this, so an override of the open
            // parseErrorResponse on that instance is what runs.
            val errorResponse = instance.parseErrorResponse(response)
            // Only this exact error type becomes TokenExpiredException, so callers can tell an
            // expired token apart. Every other error becomes IllegalStateException carrying the
            // parsed response text.
            if ("OAuthAccessTokenException" == errorResponse.responseError.type) {
                // The full error is sent to Crashlytics before throwing, because the thrown
                // exception keeps only a short message.
                FirebaseCrashlytics.getInstance().recordException(
                    TokenExpiredException(String.format(Locale.US, "TokenExpiredException with response: %s", errorResponse.responseError))
                )
                throw TokenExpiredException("Access token expired")
            } else {
                throw IllegalStateException(errorResponse.toString())
            }
        }
    }

    /**
     * Turns the error body of a response into ErrorResponse using the Instagram Retrofit
     * converter. It never throws.
     */
    open fun parseErrorResponse(response: y_2<*>): ErrorResponse {
        val converter = this.apiClients.getInstagramRetrofit().h(ErrorResponse::class.java, arrayOfNulls(0))
        // Any failure while converting, including a null converter or a null result hit by !!,
        // falls back to an empty ErrorResponse instead of throwing.
        val errorResponse: ErrorResponse = try {
            converter!!.convert(response.d())!! as ErrorResponse
        } catch (e: Exception) {
            ErrorResponse()
        }

        return errorResponse
    }

    /**
     * Sends a heartbeat dto with the bearer token. It fails on a non-"success" status.
     */
    fun createDtoRequest(token: String, dto: UserHeartBeatDto): z_2<BaseResponse> {
        return z_2.h { emitter: a0_2<BaseResponse> ->
            this.runDtoRequest(
                token,
                dto,
                emitter
            )
        }
    }

    /**
     * Every request logs the connection state, so failures can be matched with offline or
     * network-type conditions.
     */
    private fun logRequest(method: String) {
        AppLogger.log("ApiManager. $method request. Connection available:${networkMonitor.isConnectionAvailable()} via ${networkMonitor.getConnectionType()}")
    }

    private fun runDtoRequest(token: String, dto: UserHeartBeatDto, emitter: a0_2<BaseResponse>) {
        // Backend calls that use a user token add the "Bearer " prefix here, so callers pass the
        // bare token. The token refresh and code exchange calls send their value unprefixed.
        this.apiClients.getBackendApi()
            .sendHeartBeat("Bearer $token", dto)
            .q { response: BaseResponse ->
                this.emitDtoResponse(
                    emitter,
                    response
                )
            }
            .o { error: Throwable ->
                this.emitDtoError(
                    emitter,
                    error
                )
            }
            .H()
    }

    private fun emitDtoResponse(emitter: a0_2<BaseResponse>, response: BaseResponse) {
        // A reply that arrives with a status other than "success" becomes an error holding the
        // server's message.
        if ("success" == response.status) {
            emitter.onSuccess(response)
        } else {
            emitter.onError(Throwable(response.message))
        }
    }

    private fun emitDtoError(emitter: a0_2<BaseResponse>, error: Throwable) {
        emitter.onError(error)
    }

    /**
     * Completes once the backend user lookup answers with any status. Only a transport error fails
     * it.
     */
    fun createCompletable(token: String): b_2 {
        return b_2.j { emitter: c_2 ->
            this.runCompletableRequest(
                token,
                emitter
            )
        }
    }

    private fun runCompletableRequest(token: String, emitter: c_2) {
        this.apiClients.getBackendApi()
            .getUser("Bearer $token")
            .q { response: UserResponse ->
                this.emitCompletableResult(
                    emitter,
                    response
                )
            }
            .o { error: Throwable ->
                this.emitCompletableError(
                    emitter,
                    error
                )
            }
            .H()
    }

    // Completes whatever status the server reports.
    private fun emitCompletableResult(emitter: c_2, response: UserResponse) {
        if ("success" == response.status) {
            emitter.onComplete()
        } else {
            emitter.onComplete()
        }
    }

    private fun emitCompletableError(emitter: c_2, error: Throwable) {
        emitter.onError(error)
    }


    /**
     * An empty remote value restores the default. These defaults must match the field initializers
     * above. A null value throws at !!.
     */
    private fun updateUserFields(igBdUserFields: String?) {
        if (igBdUserFields!!.isEmpty()) {
            this.userFields = "id,username,account_type"
        } else {
            this.userFields = igBdUserFields
        }
    }

    private fun updateMediaFields(igGraphMediaFields: String?) {
        if (igGraphMediaFields!!.isEmpty()) {
            this.mediaFields =  "id,caption,media_type,media_url,thumbnail_url,timestamp"
        } else {
            this.mediaFields = igGraphMediaFields
        }
    }

    private fun updateBusinessMediaFields(igGraphMediaFieldsRef: String?) {
        if (igGraphMediaFieldsRef!!.isEmpty()) {
            this.businessMediaFields = "caption,id,media_type,is_shared_to_feed,media_url,thumbnail_url,timestamp"
        } else {
            this.businessMediaFields = igGraphMediaFieldsRef
        }
    }

    /**
     * Posts dto to the backend with the bearer token. The result follows the same status rule as
     * the other backend calls.
     */
    fun createDtoPost(token: String, dto: PostDto): z_2<BaseResponse> {
        return z_2.h { emitter: a0_2<BaseResponse> ->
            this.runDtoPost(
                token,
                dto,
                emitter
            )
        }
    }

    private fun runDtoPost(token: String, dto: PostDto, emitter: a0_2<BaseResponse>) {
        this.apiClients.getBackendApi()
            .sendPost("Bearer $token", dto)
            .q { response: BaseResponse ->
                this.emitDtoPostResponse(
                    emitter,
                    response
                )
            }
            .o { error: Throwable ->
                this.emitDtoPostError(
                    emitter,
                    error
                )
            }
            .H()
    }

    private fun emitDtoPostResponse(emitter: a0_2<BaseResponse>, response: BaseResponse) {
        if ("success" == response.status) {
            emitter.onSuccess(response)
        } else {
            emitter.onError(Throwable(response.message))
        }
    }

    private fun emitDtoPostError(emitter: a0_2<BaseResponse>, error: Throwable) {
        emitter.onError(error)
    }

    /**
     * Updates the social account on the backend. A status other than "success" fails with the
     * message.
     */
    fun createDtoUpdate(token: String, dto: UserSocialAccountDto): z_2<BaseResponse> {
        return z_2.h { emitter: a0_2<BaseResponse> ->
            this.runDtoUpdate(
                token,
                dto,
                emitter
            )
        }
    }

    private fun runDtoUpdate(token: String, dto: UserSocialAccountDto, emitter: a0_2<BaseResponse>) {
        this.apiClients.getBackendApi()
            .updateSocialAccount("Bearer $token", dto)
            .q { response: BaseResponse ->
                this.emitDtoUpdateResponse(
                    emitter,
                    response
                )
            }
            .o { error: Throwable ->
                this.emitDtoUpdateError(
                    emitter,
                    error
                )
            }
            .H()
    }

    private fun emitDtoUpdateResponse(emitter: a0_2<BaseResponse>, response: BaseResponse) {
        if ("success" == response.status) {
            emitter.onSuccess(response)
        } else {
            emitter.onError(Throwable(response.message))
        }
    }

    private fun emitDtoUpdateError(emitter: a0_2<BaseResponse>, error: Throwable) {
        emitter.onError(error)
    }

    /**
     * Sends params to the backend map endpoint. Success means status "success".
     */
    fun createMapRequest(params: Map<String, Any>): z_2<MapResponse> {
        return z_2.h { emitter: a0_2<MapResponse> ->
            this.runMapRequest(
                params,
                emitter
            )
        }
    }

    private fun runMapRequest(params: Map<String, Any>, emitter: a0_2<MapResponse>) {
        this.apiClients.getBackendApi()
            .requestMap(params)
            .q { response: MapResponse ->
                this.emitMapResponse(
                    emitter,
                    response
                )
            }
            .o { error: Throwable ->
                this.emitMapError(
                    emitter,
                    error
                )
            }
            .H()
    }

    private fun emitMapResponse(emitter: a0_2<MapResponse>, response: MapResponse) {
        if ("success" == response.status) {
            emitter.onSuccess(response)
        } else {
            emitter.onError(Throwable(response.message))
        }
    }

    private fun emitMapError(emitter: a0_2<MapResponse>, error: Throwable) {
        emitter.onError(error)
    }

    /**
     * Sends params to the backend caption endpoint. A non-"success" status fails with the server
     * message.
     */
    fun createParamsRequest(params: Map<String, Any>): z_2<CaptionResponse> {
        return z_2.h { emitter: a0_2<CaptionResponse> ->
            this.runParamsRequest(
                params,
                emitter
            )
        }
    }

    private fun runParamsRequest(params: Map<String, Any>, emitter: a0_2<CaptionResponse>) {
        this.apiClients.getBackendApi()
            .requestCaption(params)
            .q { response: CaptionResponse ->
                this.emitParamsResponse(
                    emitter,
                    response
                )
            }
            .o { error: Throwable ->
                this.emitParamsError(
                    emitter,
                    error
                )
            }
            .H()
    }

    private fun emitParamsResponse(emitter: a0_2<CaptionResponse>, response: CaptionResponse) {
        if ("success" == response.status) {
            emitter.onSuccess(response)
        } else {
            emitter.onError(Throwable(response.message))
        }
    }

    private fun emitParamsError(emitter: a0_2<CaptionResponse>, error: Throwable) {
        emitter.onError(error)
    }
}
