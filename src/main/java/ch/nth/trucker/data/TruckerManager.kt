/*
 * Declares an empty class with no members, state or behaviour.
 */
package ch.nth.trucker.data

class TruckerManager
