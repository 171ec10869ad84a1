// Stands in for the laser platform library's class of the same name, which no registry serves:
// a binder on Jackson that leaves out nothing, nulls, or empty values.
package com.yqbsoft.laser.service.tool.util;

import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtil
{
    private final ObjectMapper mapper;

    private JsonUtil(Include include)
    {
        mapper = new ObjectMapper().setSerializationInclusion(include);
    }

    public static JsonUtil buildNormalBinder() { return new JsonUtil(Include.ALWAYS); }

    public static JsonUtil buildNonNullBinder() { return new JsonUtil(Include.NON_NULL); }

    public static JsonUtil buildNonEmptyBinder() { return new JsonUtil(Include.NON_EMPTY); }

    public String toJson(Object object)
    {
        try {
            return mapper.writeValueAsString(object);
        } catch (Exception e) {
            return null;
        }
    }

    public Object getJsonToObject(String json, Class<?> clazz)
    {
        try {
            return mapper.readValue(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
