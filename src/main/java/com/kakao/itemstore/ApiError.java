/*
 * Pairs a numeric error code with its message; ApiResponse reads both.
 */
package com.kakao.itemstore;

public class ApiError {
  final int code;
  final String message;

  public ApiError(int code, String message) {
    this.code = code;
    this.message = message;
  }
}
