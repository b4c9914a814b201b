/*
 * Declares the store type that ApiPreferences holds; it has no members.
 */
package com.kakao.api;

public interface PreferenceStore {
}
