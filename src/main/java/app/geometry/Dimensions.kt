/*
 * A width and height pair with value equality.
 */
package app.geometry

data class Dimensions(val width: Int, val height: Int)
