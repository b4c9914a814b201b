/*
 * Exposes a WatermarkManager through its single getComponent method.
 */
package com.kakao.group.chat.managers.watermark;

public interface ChatLogSyncComponent {
    WatermarkManager getComponent();
}
