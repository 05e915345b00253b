package com.sina.weibo.logsdk.model;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Something that writes its own fields to a JSON writer.
 */
public interface JsonWritable {
    /**
     * Writes names and values only; the caller opens and closes the enclosing object.
     */
    void writeTo(JsonWriter writer) throws IOException;
}
