/*
 * Nine lowercase constants, so name returns each exactly as written.
 */
package app.creator

enum class EncodePreset {
    ultrafast,
    superfast,
    veryfast,
    faster,
    fast,
    medium,
    slow,
    slower,
    veryslow
}
