package com.kakao.loco.packet.message;

import proguard.interfaces.KeepClassMembersIt;

/**
 * Marks a payload whose class members are kept by ProGuard.
 */
public interface KeptPayload extends KeepClassMembersIt {}
