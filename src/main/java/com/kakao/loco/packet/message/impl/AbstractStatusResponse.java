/*
 * Base response whose status and error message are bound to the JSON fields "status" and "errMsg".
 * Success means the status is the very StatusCode.Success instance, compared by identity, and an
 * error message counts only when it is non-empty. The underscore setters let code assign both
 * fields directly, and isErrorMessageHandledByListener returns false here.
 */
package com.kakao.loco.packet.message.impl;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.StatusResponse;
import com.kakao.loco.status.ResultCode;
import com.kakao.loco.status.StatusCode;

public abstract class AbstractStatusResponse implements StatusResponse {
  @JsonProperty("status")
  private ResultCode responseStatus;

  @JsonProperty("errMsg")
  private String errorMessage;

  @Override
  public ResultCode getStatus() {
    return responseStatus;
  }

  @Override
  public boolean isStatusSuccess() {
    return getStatus() == StatusCode.Success;
  }

  @Override
  public boolean hasErrorMessage() {
    return errorMessage != null && !TextUtils.isEmpty(errorMessage);
  }

  @Override
  public String getErrorMessage() {
    return errorMessage;
  }

  @Override
  public boolean isErrorMessageHandledByListener() {
    return false;
  }

  public void _setStatus(ResultCode status) {
    responseStatus = status;
  }

  public void _setErrorMessage(String message) {
    errorMessage = message;
  }
}
