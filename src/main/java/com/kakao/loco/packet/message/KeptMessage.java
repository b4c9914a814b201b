package com.kakao.loco.packet.message;

import proguard.interfaces.KeepClassMembersIt;

/**
 * Marks a message whose class members are kept by ProGuard.
 */
public interface KeptMessage extends KeepClassMembersIt {}
