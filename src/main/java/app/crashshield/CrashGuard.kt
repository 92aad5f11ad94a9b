/*
 * Makes CrashGuard in this package another name for CrashShield.
 */
package app.crashshield

typealias CrashGuard = crashshield.CrashShield
