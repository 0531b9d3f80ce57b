/*
 * Holds one permission-request outcome and gives it value equality, because Kotlin arrays compare
 * by reference.
 */
package core.ui

class PermissionRequestResult(
   val requestCode: Int,
   val permissions: Array<String>,
   val grantResults: IntArray
) {
   /**
    * Results are equal only when they have the same concrete class, the same requestCode, and
    * element-wise equal arrays, so results built from separate arrays with the same contents
    * match.
    */
   override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || javaClass != other.javaClass) return false

      other as PermissionRequestResult

      if (requestCode != other.requestCode) return false
      if (!permissions.contentEquals(other.permissions)) return false
      if (!grantResults.contentEquals(other.grantResults)) return false

      return true
   }

   /**
    * Combines the three fields with the 31 multiplier and uses content hashes, so equal results
    * hash alike.
    */
   override fun hashCode(): Int {
      var result = requestCode
      result = 31 * result + permissions.contentHashCode()
      result = 31 * result + grantResults.contentHashCode()
      return result
   }

   /**
    * contentToString prints the array elements rather than the array identity.
    */
   override fun toString(): String {
      return "PermissionRequestResult(requestCode=$requestCode, permissions=${permissions.contentToString()}, grantResults=${grantResults.contentToString()})"
   }
}
