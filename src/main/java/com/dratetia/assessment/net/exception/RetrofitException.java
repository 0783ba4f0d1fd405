/*
 * Turns failures from Retrofit calls into one unchecked exception tagged with an ErrorKind, so
 * callers branch on the kind rather than on exception classes. fromThrowable picks the kind and
 * delegates to one of three static factories, which all go through the private constructor. Only
 * HTTP errors keep the URL and the Response; the other two keep the original throwable as the
 * cause.
 */
package com.dratetia.assessment.net.exception;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;
import retrofit2.Response;

public class RetrofitException extends RuntimeException {

    private final String url;
    private final Response response;
    private final ErrorKind kind;

    private RetrofitException(String message, String url, Response response, ErrorKind kind, Throwable exception) {
        super(message, exception);
        this.url = url;
        this.response = response;
        this.kind = kind;
    }

    /**
     * Wraps a throwable: an HttpException (directly or as the cause) with a response becomes an HTTP error,
     * a socket timeout an unexpected error, any other IOException a network error, everything else an
     * unexpected error.
     */
    public static RetrofitException fromThrowable(Throwable throwable) {

        // The cause check unwraps an HttpException nested one level inside a RuntimeException;
        // deeper nesting is not searched. A non-null response takes priority over every other
        // branch.
        Response errorResponse = null;
        if (throwable instanceof HttpException) {
            errorResponse = ((HttpException) throwable).response();
        } else if (throwable instanceof RuntimeException && throwable.getCause() instanceof HttpException) {
            errorResponse = ((HttpException)throwable.getCause()).response();
        }

        if (errorResponse != null) {
            // The URL comes from the raw OkHttp request behind the response.
            return httpError(errorResponse.raw().request().url().toString(), errorResponse);   //Errored at the service layer
        } else if (throwable instanceof SocketTimeoutException) {
            return unexpectedError(throwable);
        } else if (throwable instanceof IOException) { //network errors like DNS
            return networkError((IOException) throwable);
        } else {
            return unexpectedError(throwable);
        }
    }

    public static RetrofitException httpError(String url, Response response) {
        // For example, code 404 with message "Not Found" gives "404 Not Found". No cause is
        // attached.
        String message = response.code() + " " + response.message();
        return new RetrofitException(message, url, response, ErrorKind.HTTP, null);
    }

    public static RetrofitException networkError(IOException exception) {
        // The message is copied from the IOException and may be null.
        return new RetrofitException(exception.getMessage(), null, null, ErrorKind.NETWORK, exception);
    }

    public static RetrofitException unexpectedError(Throwable exception) {
        return new RetrofitException(exception.getMessage(), null, null, ErrorKind.UNEXPECTED, exception);
    }

    public ErrorKind getKind() {
        return kind;
    }

    public Response getResponse() {
        return response;
    }

    public enum ErrorKind {
        NETWORK,
        HTTP,
        UNEXPECTED
    }
}
