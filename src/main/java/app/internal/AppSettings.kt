/*
 * AppSettings is another name for features.AppSettings.
 */
package app.internal

typealias AppSettings = features.AppSettings
