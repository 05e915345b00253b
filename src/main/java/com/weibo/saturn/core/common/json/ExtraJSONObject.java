/*
 * An org.json object that Gson reads and writes through ExtraJSONGsonParser, and that Java
 * serialization stores as its JSON text. Equality compares the two objects' text. Deserialization
 * rebuilds the entries by parsing that text back and copying each key in.
 */
package com.weibo.saturn.core.common.json;

import com.google.gson.annotations.JsonAdapter;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@JsonAdapter(ExtraJSONGsonParser.class)
public class ExtraJSONObject extends JSONObject implements Serializable {

    public ExtraJSONObject() {
        super();
    }

    public ExtraJSONObject(Map copyFrom) {
        super(copyFrom);
    }

    public ExtraJSONObject(JSONTokener readFrom) throws JSONException {
        super(readFrom);
    }

    public ExtraJSONObject(String json) throws JSONException {
        super(json);
    }

    public ExtraJSONObject(JSONObject jo, String[] names) throws JSONException {
        super(jo, names);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ExtraJSONObject)) {
            return false;
        }

        ExtraJSONObject that = (ExtraJSONObject) o;

        String th = this.toString();
        String to = that.toString();
        return null != th ? th.equals(to) : null == to;

    }

    /**
     * JSONObject keeps its entries in fields that are not serialized, so they travel as JSON text.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // JSONObject is not Serializable, so its no-argument constructor runs before this method
        // and leaves an empty object for put to fill. Each key from the stored text is copied in,
        // and malformed text becomes InvalidObjectException.
        try {
            JSONObject read = new JSONObject((String) in.readObject());
            for (Iterator<String> keys = read.keys(); keys.hasNext(); ) {
                String key = keys.next();
                put(key, read.get(key));
            }
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }

    /**
     * Fixed so the stream class id does not change when members of this class change.
     */
    private static final long serialVersionUID = -7210135431942090192L;
}
