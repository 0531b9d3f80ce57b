/*
 * Adds no members of its own and only extends kj.a_2, passing its type parameter T through.
 */
package app.optional

interface OptionalSpec<T> : kj.a_2<T> {

}
