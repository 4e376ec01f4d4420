/*
 * Holds one event parameter, which ReportModel.toJson writes as an object with key and value.
 */
package com.oz.reporter.model;

public class EventParam {
    public EventParam(String key, Object value) {
        this.key = key;
        this.value = value;
    }
    public String key;
    public Object value;
    public String getKey(){
        return key;
    }
    public Object getValue(){
        return value;
    }
}
