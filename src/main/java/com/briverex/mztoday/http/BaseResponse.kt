package com.briverex.mztoday.http

/**
 * The server's answer to every request: code 200 with the data in result, or another code with
 * the reason in message.
 */
class BaseResponse<T>(
    val code: Int,
    val message: String?,
    val result: T?
)
