/*
 * Base class whose toJson hands the object itself to Json.toJson.
 */
package com.kakao.loco.services.carriage.model;

import com.kakao.loco.json.Json;

public class JsonModel implements JsonConvertible {
    @Override public String toJson() {
        return Json.toJson(this);
    }
}
