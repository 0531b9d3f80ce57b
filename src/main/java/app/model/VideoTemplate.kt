/*
 * Holds one video template and turns its compact segment string into a list of photo segments and
 * transition segments. The parser makes two passes. First it splits the string on ';' and expands
 * each photo command's "xN" suffix into N copies. Then it maps each command, by its position in
 * the expanded list, to a Segment or SegmentTransition and drops any whose duration is not
 * positive. The total duration is the sum over all of these segments.
 */
package app.model

import transition.FadeBlackTransition
import transition.FadeTransition
import transition.FadeWhiteTransition
import transition.WipeDownTransition
import transition.SlideLeftTransition
import transition.SlideRightTransition
import transition.WipeUpTransition
import transition.WipeDownAltTransition
import transition.WipeLeftTransition
import transition.WipeRightTransition
import transition.WipeUpAltTransition
import transition.ZoomInTransition

/**
 * Template do video
 */
data class VideoTemplate(
        val id: String,
        private val type: String,
        val name: String,
        private val bundleId: String,
        private val bundleName: String,
        val segments: List<Segment>,
        private val audioTitle: String,
        val audioExternalUrl: String,
        val videoExternalUrl: String,
        val originalUrl: String,
        private val previewUrl: String,
        val thumbnailUrl: String,
        private val sequence: Int,
        private val modified: Long,
        private val created: Long,
        val premium: Boolean
) {

    companion object SegmentParser {
        /**
         * Photo commands are 's', then optional letters for the effect, then digits for the
         * duration, then an optional "xN". Transition commands are 't', then a two-letter code,
         * then digits. For example, "szi3x2;tfw1" expands to "szi3", "szi3", "tfw1", which gives
         * Segment(0, 3, ScaleEffect), Segment(1, 3, ScaleEffect) and a FadeWhite transition at
         * index 2 with duration 1.
         */
        fun parseSegments(segmentString: String): List<Segment> {
            // separa os comandos por ';' e expande as repeticoes "xN" dos comandos de foto
            val cmds = mutableListOf<String>()
            segmentString.split(";").forEach { cmd ->
                if (cmd.isNotEmpty()) {
                    if (cmd.first() == 's') {
                        var effectStr = cmd.drop(1).takeWhile { c -> c.isLetter() }
                        val secsStr = cmd.drop(1 + effectStr.length).takeWhile { c -> c.isDigit() }
                        val multFirstCharPos = 1 + effectStr.length + secsStr.length

                        // Nothing follows the digits, so the command is kept once.
                        if (cmd.length == multFirstCharPos) {
                            // repete 1 vez
                            cmds.add(cmd)
                        } else {
                            val cmdWithoutMult = cmd.substring(0, multFirstCharPos)
                            val multStr = cmd.substring(multFirstCharPos)
                            if (multStr.contains('x')) {
                                // A count that is not a number falls back to 1. A count of zero or
                                // less repeats nothing, which drops the command.
                                val multiplier = multStr.substring(1).toIntOrNull() ?: 1
                                repeat(multiplier) {
                                    cmds.add(cmdWithoutMult)
                                }
                            } else {
                                // ignora
                                cmds.add(cmd)
                            }
                        }
                    } else {
                        // t
                        cmds.add(cmd)
                    }
                }
            }

            // converte cada comando em segmentos: 's' = foto, 't' = transicao
            val segmentList = cmds.mapIndexed { index, command ->
                if (command.isEmpty()) {
                    return listOf()
                }

                if (command.first() == 's') {
                    var effectStr = command.drop(1).takeWhile { c -> c.isLetter() }
                    // "zi" selects ScaleEffect and "zo" selects ZoomEffect. Any other letters, or
                    // none, give no effect.
                    val effect: Effect? = when (effectStr) {
                        "zi" -> {
                            Effect.ScaleEffect()
                        }
                        "zo" -> {
                            Effect.ZoomEffect()
                        }
                        else -> {
                            null
                        }
                    }

                    //photo
                    val secsStr = command.drop(1 + effectStr.length).takeWhile { c -> c.isDigit() }
                    // A command with no digits gets duration 0, and the filter at the end removes
                    // it.
                    val duration = secsStr.toLongOrNull() ?: 0L

                    val multFirstCharPos = 1 + effectStr.length + secsStr.length
                    if (command.length == multFirstCharPos) {
                        // repete 1 vez
                        listOf(Segment(index, duration, "", effect = effect))
                    } else {
                        val multStr = command.substring(multFirstCharPos)
                        if (multStr.contains('x')) {
                            val multiplier = multStr.substring(1).toIntOrNull() ?: 1
                            (0 until multiplier).map { Segment(index + it, duration, "", effect = effect) }
                        } else {
                            // ignorar
                            listOf<Segment>()
                        }
                    }
                } else if (command.first() == 't') {
                    // The two characters after 't' pick the transition and the rest is its
                    // duration. So "tsl2" gives SlideLeftTransition(2).
                    val duration = command.substring(3).toLongOrNull() ?: 0L
                    val transition = when (command.substring(1, 3)) {
                        "fw" -> {
                            FadeWhiteTransition(duration)
                        }
                        "fb" -> {
                            FadeBlackTransition(duration)
                        }
                        "ff" -> {
                            FadeTransition(duration)
                        }

                        "sl" -> {
                            SlideLeftTransition(duration)
                        }
                        "sr" -> {
                            SlideRightTransition(duration)
                        }
                        "st" -> {
                            WipeUpTransition(duration)
                        }
                        "sb" -> {
                            WipeDownTransition(duration)
                        }

                        "wl" -> {
                            WipeLeftTransition(duration)
                        }
                        "wr" -> {
                            WipeRightTransition(duration)
                        }
                        "wt" -> {
                            WipeUpAltTransition(duration)
                        }
                        "wb" -> {
                            WipeDownAltTransition(duration)
                        }

                        "fi", "fo" -> {
                            ZoomInTransition(duration)
                        }

                        else -> {
                            SlideLeftTransition(duration)
                        }
                    }
                    listOf(SegmentTransition(transition, index, duration))
                } else {
                    // A command starting with anything other than 's' or 't' becomes a zero-length
                    // Segment, so the filter removes it.
                    listOf(
                            Segment(index, 0)
                    )
                }
            }.flatten()
            // Indexes are set before this filter and are not renumbered. Removed commands
            // therefore leave gaps in the index sequence.
            return segmentList.filter { it.duration > 0 }
        }
    }

    /**
     * The sum includes transition segments as well as photo segments.
     */
    fun getTotalDuration(): Long {
        return segments.sumOf { it.duration }
    }
}
