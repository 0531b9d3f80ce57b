package mapper

/**
 * Kept by ApiManager for the Graph API field lists; no call maps through it yet.
 */
class FieldsMapper
