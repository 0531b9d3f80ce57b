package database

/**
 * Robolectric gives each test a new Application and data folder while static singletons stay:
 * these put a fresh instance, built on the current Application, into a singleton's holder.
 */
object TestSingletons {

    fun <T> construct(type: Class<T>, vararg args: Any): T {
        val constructor = type.declaredConstructors.first { it.parameterCount == args.size }
        constructor.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        return constructor.newInstance(*args) as T
    }

    /** Stores instance as the value of a SingleLazy/PairLazy holder (a companion object). */
    fun <T> install(holder: Any, instance: T): T {
        var type: Class<*>? = holder.javaClass
        while (type != null) {
            val field = type.declaredFields.firstOrNull { it.name == "value" }
            if (field != null) {
                field.isAccessible = true
                field.set(holder, instance)
                return instance
            }
            type = type.superclass
        }
        throw IllegalArgumentException("no value field in ${holder.javaClass}")
    }

    /** Clears a lazily created instance kept in a static field named "instance". */
    fun clearStatic(type: Class<*>) {
        val field = type.getDeclaredField("instance")
        field.isAccessible = true
        field.set(null, null)
    }
}
