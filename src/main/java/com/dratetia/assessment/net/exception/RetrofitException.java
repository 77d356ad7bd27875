/*
 * Wraps any throwable from a Retrofit call in one unchecked exception tagged with an ErrorKind.
 * from() chooses the kind. An HTTP error response becomes HTTP, keeps the response, and uses the
 * status code plus the reason as its message. Other IOExceptions become NETWORK. Everything else,
 * including timeouts, becomes UNEXPECTED, with the original throwable kept as the cause.
 */
package com.dratetia.assessment.net.exception;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;
import retrofit2.Response;

public class RetrofitException extends RuntimeException {

    private final Response response;
    private final ErrorKind kind;

    public enum ErrorKind {
        NETWORK,
        HTTP,
        UNEXPECTED
    }

    private RetrofitException(String message, String url, Response response,
                              ErrorKind kind, Throwable exception) {
        super(message, exception);
        this.response = response;
        this.kind = kind;
    }

    public static RetrofitException from(Throwable throwable) {
        Response response = null;

        // Retrofit's own HttpException carries the response directly; the RxJava2 adapter's
        // version is checked only when it is the cause of a RuntimeException.
        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            response = exception.response();
        } else if (throwable instanceof RuntimeException
                && throwable.getCause() instanceof com.jakewharton.retrofit2.adapter.rxjava2.HttpException) {
            response = ((com.jakewharton.retrofit2.adapter.rxjava2.HttpException) throwable.getCause()).response();
        }

        if (response != null) {
            return httpError(response.raw().request().url().toString(), response);
        } else if (throwable instanceof SocketTimeoutException) {
            // Timeouts are reported as unexpected errors
            return unexpectedError(throwable);
        }
        // SocketTimeoutException is itself an IOException, so the timeout branch above must come
        // first, or timeouts would be reported as NETWORK.
        if (throwable instanceof IOException) {
            return networkError((IOException) throwable);
        }
        return unexpectedError(throwable);
    }

    /**
     * Example: a 404 whose reason is "Not Found" gives the message "404 Not Found". No cause is
     * attached, and getResponse() returns the response.
     */
    public static RetrofitException httpError(String url, Response response) {
        String message = response.code() + " " + response.message();
        return new RetrofitException(message, url, response, ErrorKind.HTTP, null);
    }

    public static RetrofitException networkError(IOException exception) {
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

}
