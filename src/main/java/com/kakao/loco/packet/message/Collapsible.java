package com.kakao.loco.packet.message;

/**
 * Implement this and override {@link #shouldCollapse(CollapsibleRequest)} to tell whether this
 * request may be collapsed with the given request.
 */
public interface Collapsible {
  /**
   * The argument is itself collapsible, so only collapsible requests are ever compared.
   */
  boolean shouldCollapse(CollapsibleRequest request);
}
