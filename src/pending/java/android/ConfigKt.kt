package android

import i7.n_2

fun n_2.getBooleanOr(memberName: String, fallback: Boolean = false): Boolean {
    // fallback is returned whenever v(memberName) is false.
    return if (v(memberName)) t(memberName).b() else fallback
}

fun n_2.getIntOr(memberName: String, fallback: Int): Int {
    return if (v(memberName)) t(memberName).d() else fallback
}
