package com.briverex.mztoday.http

/**
 * One page of a paged list.
 */
class BasePageResponse<T>(
    var records: MutableList<T>?
)
