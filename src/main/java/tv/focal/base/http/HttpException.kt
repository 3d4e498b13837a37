/*
 * Message-only exception thrown when a response's code or payload is rejected.
 */
package tv.focal.base.http

class HttpException(msg: String) : Exception(msg) {
}
