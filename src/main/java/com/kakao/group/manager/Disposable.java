package com.kakao.group.manager;

import com.kakao.group.application.Resettable;

/**
 * Older name of {@link Resettable}: a holder of state that the application resets when it is
 * disposed (BaseApplication.addDisposable).
 */
public interface Disposable extends Resettable {
}
