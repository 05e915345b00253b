/*
 * Writes values into a Gson JsonWriter. A single JsonWritable writes itself through its own
 * writeTo, and lists become JSON arrays of such items. writeNamedValue emits a name followed by a
 * value whose writer call is chosen by its runtime type. A static table of escape strings for
 * ASCII characters is built once, at class load.
 */
package com.sina.weibo.logsdk.utils;

import com.google.gson.stream.JsonWriter;
import com.sina.weibo.logsdk.model.JsonWritable;

import java.io.IOException;
import java.util.List;

public final class JsonSerializer2 {

	private static final String[] escapes = new String[128];
	
	static {
		for (int i = 0; i <= 0x1f; i++)
			escapes[i] = String.format("\\u%04X", i);
		escapes['\"'] = "\\\"";
		escapes['\\'] = "\\\\";
		escapes['\b'] = "\\b";
		escapes['\f'] = "\\f";
		escapes['\n'] = "\\n";
		escapes['\r'] = "\\r";
		escapes['\t'] = "\\t";
	}
	
	public static void writeSerializable(JsonWriter writer, JsonWritable c) throws IOException {
		// A null item writes nothing, so inside writeList it is skipped rather than written as a
		// JSON null.
		if (c == null) return;
		c.writeTo(writer);
	}
	
	public static <T extends JsonWritable> void writeList(JsonWriter writer, List<T> items) throws IOException {
		writer.beginArray();
		// A null or empty list still writes an empty array, [].
		if (items != null && !items.isEmpty()) {
			for (T item : items) {
				writeSerializable(writer, item);
			}
		}
		writer.endArray();
	}
	
	public static <T> void writeNamedValue(JsonWriter writer, String name, T value) throws IOException {
		// A null value writes the name followed by a JSON null and returns.
		if (value == null) {
			writer.name(name).nullValue();
			return;
		} 
		writer.name(name);
		if (value instanceof String) {
			writer.value((String) value);
		} else if (value instanceof Double) {
			writer.value((Double) value);
		} else if (value instanceof Integer) {
			writer.value((Integer) value);
		} else if (value instanceof Long) {
			writer.value((Long) value);
		} else if (value instanceof Float) {
			writer.value((Float) value);
		} else if (value instanceof JsonWritable) {
			((JsonWritable) value).writeTo(writer);
		} else if (value instanceof Boolean) {
			writer.value(((Boolean) value).booleanValue());
		} else {
			// Any other type, such as a Short or a List, throws IOException after the name has
			// already been written.
			throw new IOException("Cannot serialize: " + value.toString());
		}
	}
	
	
}
