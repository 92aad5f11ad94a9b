/*
 * This is only an alias, so EventUploader and runtime.UploadJob are one type.
 */
package app.upload

typealias EventUploader = runtime.UploadJob
