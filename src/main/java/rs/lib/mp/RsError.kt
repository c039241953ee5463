/*
 * Holds an error's id and its message, which may be null.
 */
package rs.lib.mp

class RsError(val id: String, val message: String?)
