/*
 * Exception for upload failures that carries only a message.
 */
package tv.focal.base.modules.upload

class UploadException (
        msg : String
) : Exception(msg) {
}
