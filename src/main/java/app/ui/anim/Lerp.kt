package app.ui.anim

object Lerp {
  
  /**
   * Создает число между минимальным и максимальными значениями.
   *
   * @param min    минимальное
   * @param max    максимальное
   * @param ratio  отношение от 0 до 1.0
   */
  fun lerp(min: Float, max: Float, ratio: Float): Float {
    // The ratio is not clamped. For example, lerp(10, 20, 0.25) = 12.5, and ratios outside 0..1
    // extrapolate.
    return min + ratio * (max - min)
  }
  
}
