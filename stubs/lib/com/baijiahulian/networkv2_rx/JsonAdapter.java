/*
 * Stand-in for the vendor's JSON adapter type (com.baijiahulian.networkv2_rx, not served): how a
 * network client reads and writes its models.
 */
package com.baijiahulian.networkv2_rx;

public interface JsonAdapter {
    <T> T jsonStringToModel(Class<T> clazz, String json);

    String modelToJsonString(Object model);
}
