package com.kakao.itemstore;

public class ApiResponse<E> {
  public E data;
  public boolean success;
  /** Set when the request's thread was interrupted (error code -999) before it was delivered. */
  public boolean canceled;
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
    this.canceled = error != null && error.code == -999;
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
