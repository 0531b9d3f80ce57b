package logging

/**
 * Marks a class that logs under its own tag.
 */
interface LogTag
