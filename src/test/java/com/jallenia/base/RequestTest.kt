/*
 * Checks how request turns each outcome of its block into a Result: a thrown exception becomes
 * Error carrying it, a non-200 code becomes Failure with the server's code and message, and code
 * 200 becomes Success only when data is not null.
 */
package com.jallenia.base

import com.jallenia.base.net.BaseResp
import com.jallenia.base.net.Result
import com.obsadex.play.repository.request
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.IOException

class RequestTest {

    @Test
    fun requestMapsEachOutcomeToResult() = runBlocking {
        // The as cast fails the test with a ClassCastException if any Result other than Error
        // comes back.
        val error = request<String> { throw IOException("offline") } as Result.Error
        assertEquals("offline", error.throwable.message)
        assertEquals(Result.Failure(500, "busy"), request<String?> { BaseResp(500, "busy", null) })
        // Code 200 with null data does not count as success; it maps to the fixed code -10001 with
        // its own message.
        assertEquals(Result.Failure(-10001, "返回数据错误"), request<String?> { BaseResp(200, "ok", null) })
        assertEquals(Result.Success("data"), request { BaseResp(200, "ok", "data") })
    }
}
