/*
 * Abstract AppThrowable that must also supply a describe message.
 */
package com.kakao.group.error;

public abstract class BaseAppError extends AppThrowable implements ErrorMessageProvider {
}
