package com.galvirex.api;

/**
 * Wraps any exception that can happen when trying to perform an operation that belongs to an {@link com.galvirex.api.ApiHandler}.
 */
public class ApiHandlerException extends RuntimeException {
  public ApiHandlerException(String description, Exception e) {
    super(description, e);
  }
}
