package app.utils

/**
 * The same holder as SingleLazy, under the name some companions use.
 */
typealias SingletonHolder<T, A> = SingleLazy<T, A>
