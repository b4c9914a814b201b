package com.kakao.itemstore;

public class ApiResponse<E> {
  public E data;
  public boolean success;
  private ApiError error;

  public ApiResponse(boolean success, E data) {
    this.success = success;
    this.data = data;
  }

  /**
   * The error constructor leaves data null and success false.
   */
  public ApiResponse(ApiError error) {
    this.error = error;
  }

  /**
   * 0 and "" mean no error was stored.
   */
  public final int getErrorCode() {
    return (error == null) ? 0 : error.code;
  }

  public final String getErrorMessage() {
    return (error == null) ? "" : error.message;
  }
}
