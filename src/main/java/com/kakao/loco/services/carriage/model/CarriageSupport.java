/*
 * Jackson-mapped data holder whose public fields bind to the JSON keys named on them, with a
 * nested UpdateStatus under "support"; typed as a KeptPayload.
 */
package com.kakao.loco.services.carriage.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.KeptPayload;

public class CarriageSupport implements KeptPayload {

    @JsonProperty("type")
    public int type;


    @JsonProperty("support")
    public UpdateStatus support;

    @JsonProperty("arg")
    public boolean arg;

    @JsonProperty("image")
    public boolean image;

    @JsonProperty("text")
    public boolean text;

    @JsonProperty("url")
    public String url;

}
