package com.kakao.group.model;

/**
 * Marker for models that are kept whole (responses and postings handed on between screens and services).
 */
public interface KeepModel {
}
