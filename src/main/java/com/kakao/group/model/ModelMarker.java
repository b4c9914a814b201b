package com.kakao.group.model;

import proguard.interfaces.KeepClassMembersIt;

/**
 * proguard 에서 구현체의 멤버가 유지되도록 하는 마커 인터페이스.
 */
public interface ModelMarker extends KeepClassMembersIt, KeepModel {
}
