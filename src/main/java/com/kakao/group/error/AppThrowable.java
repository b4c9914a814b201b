/*
 * Abstract root for app errors; it extends Throwable directly, not Exception.
 */
package com.kakao.group.error;

public abstract class AppThrowable extends Throwable {
}
