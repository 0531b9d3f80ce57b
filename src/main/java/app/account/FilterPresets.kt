/*
 * A fixed catalogue of image filters, each tied to a lookup-table drawable through lutRes, exposed
 * read-only through getFilters. The entries are grouped: the third argument is a group code that
 * repeats across each named group, and the first argument is that code plus a running index. Main
 * starts at 10, while every later group starts at its code plus one, for example 21 to 26 under
 * 20. The boolean argument is false for the Main and Natural groups and true for all the others.
 */
package app.account

import io.meltelor.R
import io.meltelor.image.model.Filter

/**
 * List order is the order callers receive. The first arguments are unique across all entries.
 * Drawable suffixes do not follow the labels; for example, AE1 uses aesthetic_06.
 */
private val filters: List<Filter> = listOf(
    Filter(10, "M1", 10, "Main", false, lutRes = R.drawable.main_1),
    Filter(11, "M2", 10, "Main", false, lutRes = R.drawable.main_2),
    Filter(12, "M3", 10, "Main", false, lutRes = R.drawable.main_3),
    Filter(13, "M4", 10, "Main", false, lutRes = R.drawable.main_4),
    Filter(14, "M5", 10, "Main", false, lutRes = R.drawable.main_5),
    Filter(15, "M6", 10, "Main", false, lutRes = R.drawable.main_6),
    Filter(16, "M7", 10, "Main", false, lutRes = R.drawable.main_7),
    Filter(17, "M8", 10, "Main", false, lutRes = R.drawable.main_8),
    Filter(18, "M9", 10, "Main", false, lutRes = R.drawable.main_9),
    Filter(19, "M10", 10, "Main", false, lutRes = R.drawable.main_10),

    Filter(21, "N1", 20, "Natural", false, lutRes = R.drawable.natural_1),
    Filter(22, "N2", 20, "Natural", false, lutRes = R.drawable.natural_2),
    Filter(23, "N3", 20, "Natural", false, lutRes = R.drawable.natural_3),
    Filter(24, "N4", 20, "Natural", false, lutRes = R.drawable.natural_4),
    Filter(25, "N5", 20, "Natural", false, lutRes = R.drawable.natural_5),
    Filter(26, "N6", 20, "Natural", false, lutRes = R.drawable.natural_6),

    Filter(31, "GH1", 30, "Golden Hour", true, lutRes = R.drawable.goldenhour_1),
    Filter(32, "GH2", 30, "Golden Hour", true, lutRes = R.drawable.goldenhour_2),
    Filter(33, "GH3", 30, "Golden Hour", true, lutRes = R.drawable.goldenhour_3),
    Filter(34, "GH4", 30, "Golden Hour", true, lutRes = R.drawable.goldenhour_4),

    Filter(41, "AE1", 40, "Aesthetic", true, lutRes = R.drawable.aesthetic_06),
    Filter(42, "AE2", 40, "Aesthetic", true, lutRes = R.drawable.aesthetic_07),

    Filter(51, "AG1", 50, "Ash Green", true, lutRes = R.drawable.ashgreen_5),
    Filter(52, "AG2", 50, "Ash Green", true, lutRes = R.drawable.ashgreen_6),
    Filter(53, "AG3", 50, "Ash Green", true, lutRes = R.drawable.ashgreen_7),

    Filter(61, "AV1", 60, "Avocado", true, lutRes = R.drawable.avocado_4),
    Filter(62, "AV2", 60, "Avocado", true, lutRes = R.drawable.avocado_5),
    Filter(63, "AV3", 60, "Avocado", true, lutRes = R.drawable.avocado_6),
    Filter(64, "AV4", 60, "Avocado", true, lutRes = R.drawable.avocado_7),

    Filter(71, "D1", 70, "Dreamy", true, lutRes = R.drawable.blossom_5),
    Filter(72, "D2", 70, "Dreamy", true, lutRes = R.drawable.blossom_6),
    Filter(73, "D3", 70, "Dreamy", true, lutRes = R.drawable.blossom_7),

    Filter(81, "JN1", 80, "Journey", true, lutRes = R.drawable.journey_4),
    Filter(82, "JN2", 80, "Journey", true, lutRes = R.drawable.journey_5),
    Filter(83, "JN3", 80, "Journey", true, lutRes = R.drawable.journey_6),

    Filter(91, "MD1", 90, "Moody", true, lutRes = R.drawable.moodydark_5),
    Filter(92, "MD2", 90, "Moody", true, lutRes = R.drawable.moodydark_6),

    Filter(101, "WH1", 100, "Whiten", true, lutRes = R.drawable.igbright_5),
    Filter(102, "WH2", 100, "Whiten", true, lutRes = R.drawable.igbright_6),
    Filter(103, "WH3", 100, "Whiten", true, lutRes = R.drawable.igbright_7),
    Filter(104, "WH4", 100, "Whiten", true, lutRes = R.drawable.igbright_8)
)

/**
 * Returns the same read-only list instance on every call rather than building a new one.
 */
fun getFilters(): List<Filter> = filters
