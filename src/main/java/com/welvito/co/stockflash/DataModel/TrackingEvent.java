/*
 * Carries one event record: an event name, a JsonObject payload, several identifying strings and
 * an int timestamp. Callers fill a Builder with chained setters, each returning the builder, and
 * then call build(). build() copies the builder's current values into a fresh TrackingEvent. The
 * event class has only getters, so outside code can set its fields only through the builder.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.JsonObject;

public class TrackingEvent {

    /**
     * These fields carry no Gson annotations. Under Gson's default settings, each field name, such
     * as device_id or device_id_type, is used unchanged as its JSON key.
     */
    private String event;
    private JsonObject data;
    private String pf;
    private String device_id;
    private String device_id_type;
    private String token;
    private int ts;
    private String ver;

    public String getEvent() {
        return event;
    }

    public String getVer() {
        return ver;
    }

    public String getPf() {
        return pf;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_id_type() {
        return device_id_type;
    }

    public String getToken() {
        return token;
    }

    public JsonObject getData() {
        return data;
    }

    public int getTs() {
        return ts;
    }

    public static class Builder {

        private String event;
        private JsonObject data;
        private String pf;
        private String device_id;
        private String device_id_type;
        private String token;
        private int ts;
        private String ver;

        public Builder() {

        }

        public Builder setEvent(String event) {
            this.event = event;
            return this;
        }

        public Builder setVer(String ver) {
            this.ver = ver;
            return this;
        }

        public Builder setPf(String pf) {
            this.pf = pf;
            return this;
        }

        public Builder setDevice_id(String device_id) {
            this.device_id = device_id;
            return this;
        }

        public Builder setDevice_id_type(String device_id_type) {
            this.device_id_type = device_id_type;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setData(JsonObject data) {
            this.data = data;
            return this;
        }

        public Builder setTs(int ts) {
            this.ts = ts;
            return this;
        }

        /**
         * Each call creates a new event from the builder's current values, so one builder can
         * produce several events. Setter calls made later do not change events already built.
         * Fields never set stay null and ts stays 0. The data JsonObject is shared by reference,
         * so edits to it show in every event built with it.
         */
        public TrackingEvent build() {
            TrackingEvent trackingEvent = new TrackingEvent();
            trackingEvent.event = event;
            trackingEvent.data = data;
            trackingEvent.device_id = device_id;
            trackingEvent.device_id_type = device_id_type;
            trackingEvent.pf = pf;
            trackingEvent.ts = ts;
            trackingEvent.token = token;
            trackingEvent.ver = ver;
            return trackingEvent;
        }
    }
}
