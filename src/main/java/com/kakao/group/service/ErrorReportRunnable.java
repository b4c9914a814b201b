/*
 * Wraps one error so that ErrorReportService.reportError can be posted to a Handler and run on
 * that handler's thread.
 */
package com.kakao.group.service;

final class ErrorReportRunnable implements Runnable {

	private final Throwable error;

	private ErrorReportRunnable(Throwable error) {
		this.error = error;
	}

	public static Runnable create(Throwable e) {
		return new ErrorReportRunnable(e);
	}

	@Override
	public final void run() {
		ErrorReportService.reportError(error);
	}
}
