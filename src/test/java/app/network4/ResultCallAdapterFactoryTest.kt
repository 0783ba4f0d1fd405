/*
 * Checks ResultCallAdapterFactory, which lets Retrofit service methods return Call<Result2<T>>. An
 * HTTP error becomes Result2.Failure with the server's code and body. A transport error becomes a
 * Failure with code 0 and the Throwable. A method whose Call type is not Result2 is refused.
 */
package app.network4

import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import stubs.server.StubServer

class ResultCallAdapterFactoryTest {

    interface Shelf {
        @GET("bookshelf/titles")
        fun titles(): Call<Result2<List<String>>>
    }

    // built the way ServiceFactory builds its Retrofit instances
    private fun shelf(url: String) = Retrofit.Builder()
        .baseUrl(url)
        .addCallAdapterFactory(ResultCallAdapterFactory())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(Shelf::class.java)

    /**
     * Enqueues the call and blocks for up to ten seconds. The tests expect errors too as a Result2
     * body in onResponse, while onFailure makes get() throw.
     */
    private fun <T> await(call: Call<Result2<T>>): Result2<T> {
        val result = CompletableFuture<Result2<T>>()
        call.enqueue(object : Callback<Result2<T>> {
            override fun onResponse(call: Call<Result2<T>>, response: Response<Result2<T>>) {
                result.complete(response.body())
            }

            override fun onFailure(call: Call<Result2<T>>, t: Throwable) {
                result.completeExceptionally(t)
            }
        })
        return result.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun errorStatusKeepsTheServersBodyAndCode() {
        StubServer().start().use { server ->
            val result = await(shelf(server.url()).titles())
            // The stub answers this path with 404 and a body containing "no route", and the
            // Failure keeps both.
            assertTrue(result is Result2.Failure && result.code == 404 && result.data!!.contains("no route"))
        }
    }

    @Test
    fun transportErrorBecomesAFailureCarryingTheThrowable() {
        val server = StubServer().start()
        val url = server.url()
        // The server is closed before the call, so its URL no longer answers and the request fails
        // in transport.
        server.close()
        val result = await(shelf(url).titles()) as Result2.Failure
        assertEquals(0, result.code)
        assertTrue(result.t is java.io.IOException)
    }

    @Test(expected = IllegalArgumentException::class)
    fun aServiceMethodNotReturningResult2IsRejected() {
        // No converter is added. The factory rejects Call<List<String>> as soon as titles() is
        // first invoked on the created service.
        Retrofit.Builder().baseUrl("http://localhost/").addCallAdapterFactory(ResultCallAdapterFactory()).build()
            .create(Plain::class.java).titles()
    }

    interface Plain {
        @GET("bookshelf/titles")
        fun titles(): Call<List<String>>
    }
}
