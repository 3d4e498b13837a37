package tv.focal.base.http

/**
 * A response whose code is not 0.
 */
class ServerException(val code: Int, message: String?) : Exception(message)
