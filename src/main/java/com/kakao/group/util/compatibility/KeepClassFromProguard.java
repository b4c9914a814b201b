/*
 * Marker interface with no members; implementing it adds no behavior.
 */
package com.kakao.group.util.compatibility;

public interface KeepClassFromProguard {

}
