package com.zalvara.android.data.retrofitwrapper

import com.justadeveloper96.helpers.arch.Status

/** A server answer as the screens see it: its status, its data, and the message of a failure. */
data class Resource<out T>(val status: Status, val data: T?, val message: String?) {
    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

        fun <T> error(message: String?, data: T? = null): Resource<T> = Resource(Status.ERROR, data, message)
    }
}
