/*
 * Base for models; its post-mapping hook does nothing unless a subclass overrides it.
 */
package com.kakao.group.model;

public abstract class BaseModel {

    public void onJsonMappingFiinished() {
        // do nothing
    }
}
