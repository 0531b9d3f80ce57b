package app.theme

import kotlin.math.roundToInt

/**
 * Holds a fixed table of named color palettes and flattens an evenly spaced selection of each
 * palette's shades into one list of hex strings.
 */
class ColorPalette
{
  // Nineteen palettes, each mapping a shade label to a hex color. sampleColors uses only the
  // position of each entry, never its label, so the order of entries decides which shades are
  // picked. Grey has 11 entries, starting with "-1" (the only 8-digit value) and "0", and has no
  // "900". Bluegrey and brown have 10 entries. The rest have 14, ending with the "a100" to "a700"
  // shades. Every palette has at least two entries, so the divisor n-1 in sampleColors is never
  // zero.
  private val palettes= mapOf<String,Map<String,String>>(
    "grey" to mapOf<String,String>(
      "-1" to "#00000000",
      "0" to "#ffffff",
      "50" to "#fafafa",
      "100" to "#f5f5f5",
      "200" to "#eeeeee",
      "300" to "#e0e0e0",
      "400" to "#bdbdbd",
      "500" to "#9e9e9e",
      "600" to "#757575",
      "700" to "#616161",
      "800" to "#424242"),
    "bluegrey" to mapOf<String,String>(
      "50" to "#eceff1",
      "100" to "#cfd8dc",
      "200" to "#b0bec5",
      "300" to "#90a4ae",
      "400" to "#78909c",
      "500" to "#607d8b",
      "600" to "#546e7a",
      "700" to "#455a64",
      "800" to "#37474f",
      "900" to "#263238"
    ),
    "brown" to mapOf<String,String>(
      "50" to "#efebe9",
      "100" to "#d7ccc8",
      "200" to "#bcaaa4",
      "300" to "#a1887f",
      "400" to "#8d6e63",
      "500" to "#795548",
      "600" to "#6d4c41",
      "700" to "#5d4037",
      "800" to "#4e342e",
      "900" to "#3e2723"
    ),
    "red" to mapOf<String,String>(
      "50" to "#ffebee",
      "100" to "#ffcdd2",
      "200" to "#ef9a9a",
      "300" to "#e57373",
      "400" to "#ef5350",
      "500" to "#f44336",
      "600" to "#e53935",
      "700" to "#d32f2f",
      "800" to "#c62828",
      "900" to "#b71c1c",
      "a100" to "#ff8a80",
      "a200" to "#ff5252",
      "a400" to "#ff1744",
      "a700" to "#d50000"
    ),
    "pink" to mapOf<String,String>(
      "50" to "#fce4ec",
      "100" to "#f8bbd0",
      "200" to "#f48fb1",
      "300" to "#f06292",
      "400" to "#ec407a",
      "500" to "#e91e63",
      "600" to "#d81b60",
      "700" to "#c2185b",
      "800" to "#ad1457",
      "900" to "#880e4f",
      "a100" to "#ff80ab",
      "a200" to "#ff4081",
      "a400" to "#f50057",
      "a700" to "#c51162"
    ),
    "purple" to mapOf<String,String>(
      "50" to "#f3e5f5",
      "100" to "#e1bee7",
      "200" to "#ce93d8",
      "300" to "#ba68c8",
      "400" to "#ab47bc",
      "500" to "#9c27b0",
      "600" to "#8e24aa",
      "700" to "#7b1fa2",
      "800" to "#6a1b9a",
      "900" to "#4a148c",
      "a100" to "#ea80fc",
      "a200" to "#e040fb",
      "a400" to "#d500f9",
      "a700" to "#aa00ff"
    ),
    "deeppurple" to mapOf<String,String>(
      "50" to "#ede7f6",
      "100" to "#d1c4e9",
      "200" to "#b39ddb",
      "300" to "#9575cd",
      "400" to "#7e57c2",
      "500" to "#673ab7",
      "600" to "#5e35b1",
      "700" to "#512da8",
      "800" to "#4527a0",
      "900" to "#311b92",
      "a100" to "#b388ff",
      "a200" to "#7c4dff",
      "a400" to "#651fff",
      "a700" to "#6200ea"
    ),
    "indigo" to mapOf<String,String>(
      "50" to "#e8eaf6",
      "100" to "#c5cae9",
      "200" to "#9fa8da",
      "300" to "#7986cb",
      "400" to "#5c6bc0",
      "500" to "#3f51b5",
      "600" to "#3949ab",
      "700" to "#303f9f",
      "800" to "#283593",
      "900" to "#1a237e",
      "a100" to "#8c9eff",
      "a200" to "#536dfe",
      "a400" to "#3d5afe",
      "a700" to "#304ffe"
    ),
    "blue" to mapOf<String,String>(
      "50" to "#e3f2fd",
      "100" to "#bbdefb",
      "200" to "#90caf9",
      "300" to "#64b5f6",
      "400" to "#42a5f5",
      "500" to "#2196f3",
      "600" to "#1e88e5",
      "700" to "#1976d2",
      "800" to "#1565c0",
      "900" to "#0d47a1",
      "a100" to "#82b1ff",
      "a200" to "#448aff",
      "a400" to "#2979ff",
      "a700" to "#2962ff"
    ),
    "lightblue" to mapOf<String,String>(
      "50" to "#e1f5fe",
      "100" to "#b3e5fc",
      "200" to "#81d4fa",
      "300" to "#4fc3f7",
      "400" to "#29b6f6",
      "500" to "#03a9f4",
      "600" to "#039be5",
      "700" to "#0288d1",
      "800" to "#0277bd",
      "900" to "#01579b",
      "a100" to "#80d8ff",
      "a200" to "#40c4ff",
      "a400" to "#00b0ff",
      "a700" to "#0091ea"
    ),
    "cyan" to mapOf<String,String>(
      "50" to "#e0f7fa",
      "100" to "#b2ebf2",
      "200" to "#80deea",
      "300" to "#4dd0e1",
      "400" to "#26c6da",
      "500" to "#00bcd4",
      "600" to "#00acc1",
      "700" to "#0097a7",
      "800" to "#00838f",
      "900" to "#006064",
      "a100" to "#84ffff",
      "a200" to "#18ffff",
      "a400" to "#00e5ff",
      "a700" to "#00b8d4"
    ),
    "teal" to mapOf<String,String>(
      "50" to "#e0f2f1",
      "100" to "#b2dfdb",
      "200" to "#80cbc4",
      "300" to "#4db6ac",
      "400" to "#26a69a",
      "500" to "#009688",
      "600" to "#00897b",
      "700" to "#00796b",
      "800" to "#00695c",
      "900" to "#004d40",
      "a100" to "#a7ffeb",
      "a200" to "#64ffda",
      "a400" to "#1de9b6",
      "a700" to "#00bfa5"
    ),
    "green" to mapOf<String,String>(
      "50" to "#e8f5e9",
      "100" to "#c8e6c9",
      "200" to "#a5d6a7",
      "300" to "#81c784",
      "400" to "#66bb6a",
      "500" to "#4caf50",
      "600" to "#43a047",
      "700" to "#388e3c",
      "800" to "#2e7d32",
      "900" to "#1b5e20",
      "a100" to "#b9f6ca",
      "a200" to "#69f0ae",
      "a400" to "#00e676",
      "a700" to "#00c853"
    ),
    "lightgreen" to mapOf<String,String>(
      "50" to "#f1f8e9",
      "100" to "#dcedc8",
      "200" to "#c5e1a5",
      "300" to "#aed581",
      "400" to "#9ccc65",
      "500" to "#8bc34a",
      "600" to "#7cb342",
      "700" to "#689f38",
      "800" to "#558b2f",
      "900" to "#33691e",
      "a100" to "#ccff90",
      "a200" to "#b2ff59",
      "a400" to "#76ff03",
      "a700" to "#64dd17"
    ),
    "lime" to mapOf<String,String>(
      "50" to "#f9fbe7",
      "100" to "#f0f4c3",
      "200" to "#e6ee9c",
      "300" to "#dce775",
      "400" to "#d4e157",
      "500" to "#cddc39",
      "600" to "#c0ca33",
      "700" to "#afb42b",
      "800" to "#9e9d24",
      "900" to "#827717",
      "a100" to "#f4ff81",
      "a200" to "#eeff41",
      "a400" to "#c6ff00",
      "a700" to "#aeea00"
    ),
    "yellow" to mapOf<String,String>(
      "50" to "#fffde7",
      "100" to "#fff9c4",
      "200" to "#fff59d",
      "300" to "#fff176",
      "400" to "#ffee58",
      "500" to "#ffeb3b",
      "600" to "#fdd835",
      "700" to "#fbc02d",
      "800" to "#f9a825",
      "900" to "#f57f17",
      "a100" to "#ffff8d",
      "a200" to "#ffff00",
      "a400" to "#ffea00",
      "a700" to "#ffd600"
    ),
    "amber" to mapOf<String,String>(
      "50" to "#fff8e1",
      "100" to "#ffecb3",
      "200" to "#ffe082",
      "300" to "#ffd54f",
      "400" to "#ffca28",
      "500" to "#ffc107",
      "600" to "#ffb300",
      "700" to "#ffa000",
      "800" to "#ff8f00",
      "900" to "#ff6f00",
      "a100" to "#ffe57f",
      "a200" to "#ffd740",
      "a400" to "#ffc400",
      "a700" to "#ffab00"
    ),
    "orange" to mapOf<String,String>(
      "50" to "#fff3e0",
      "100" to "#ffe0b2",
      "200" to "#ffcc80",
      "300" to "#ffb74d",
      "400" to "#ffa726",
      "500" to "#ff9800",
      "600" to "#fb8c00",
      "700" to "#f57c00",
      "800" to "#ef6c00",
      "900" to "#e65100",
      "a100" to "#ffd180",
      "a200" to "#ffab40",
      "a400" to "#ff9100",
      "a700" to "#ff6d00"
    ),
    "deeporange" to mapOf<String,String>(
      "50" to "#fbe9e7",
      "100" to "#ffccbc",
      "200" to "#ffab91",
      "300" to "#ff8a65",
      "400" to "#ff7043",
      "500" to "#ff5722",
      "600" to "#f4511e",
      "700" to "#e64a19",
      "800" to "#d84315",
      "900" to "#bf360c",
      "a100" to "#ff9e80",
      "a200" to "#ff6e40",
      "a400" to "#ff3d00",
      "a700" to "#dd2c00")
  )

  // Picks from each palette the shades whose index maps to a distinct step in 0..count-1
  fun sampleColors(count:Int):List<String>
  {
    // mapOf keeps insertion order, so the result lists the palettes in declaration order and each
    // palette's shades in entry order. For a palette of n shades and count of at least 1, the
    // result holds min(count, n) shades. With count <= n, the factor (count-1)/(n-1) is at most 1,
    // so the rounded steps rise by at most 1 and cover every value in 0..count-1. With count > n,
    // the factor exceeds 1, so every step is distinct and all n shades are kept.
    return palettes.values.map{valueMap->
      val palSteps=ArrayList<Int>()
      // palSteps holds the steps already taken and idxSteps holds the shade positions that claimed
      // them. The two lists grow together.
      val idxSteps=ArrayList<Int>()
      (0..(valueMap.values.size-1)).forEach{i->
        val step=((count-1)/(valueMap.values.size.toFloat()-1f)*i).roundToInt()
        // Each position i is scaled onto 0..count-1 and rounded, and the first position to land on
        // a step claims it. Example for grey (n=11) with count=5: the factor is 4/10=0.4, so
        // i=0..10 gives 0,0.4,0.8,1.2,1.6,2.0,2.4,2.8,3.2,3.6,4.0, which round to
        // 0,0,1,1,2,2,2,3,3,4,4. Positions 0,2,4,7,9 are kept, which are the labels
        // "-1","50","200","500","700". With count=1 the factor is 0, so only the first shade of
        // each palette survives.
        if(!palSteps.contains(step))
        {
          // Recording the step here means later positions that round to the same step are skipped,
          // which keeps at most one shade per step.
          palSteps+=step
          // Storing the position rather than the color lets the filter below select by index. This
          // avoids any comparison of hex strings, which could collapse if two shades shared a
          // value.
          idxSteps+=i
        }
      }
      // filterIndexed walks the shades in their original order and keeps those whose position was
      // recorded. Each palette's picks therefore stay in ascending position order, and flatten
      // then joins all palettes into one list.
      valueMap.values.filterIndexed{i,_->
        idxSteps.contains(i)
      }
    }.flatten()
  }
}
