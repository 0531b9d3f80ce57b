package mapper

/**
 * Kept by ApiManager for turning API error bodies into messages; no call maps through it yet.
 */
class ErrorMapper
