package app.instagram

/**
 * Instagram API (api.instagram.com). The app reads only its error bodies; requests go through
 * InstagramGraphApi.
 */
interface InstagramApi
