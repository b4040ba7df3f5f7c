/*
 * Writes any value as a JSON string of its toString(), so a Long 42 becomes "42" rather than 42;
 * handledType reports the class given to the constructor.
 */
package com.synoren.uid.utils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

/**
 * Writes a value as a JSON string of its toString().
 */
public class StringSerializer<T> extends StdSerializer<T> {

    public StringSerializer(Class<T> type) {
        super(type);
    }

    @Override
    public void serialize(T value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        gen.writeString(value.toString());
    }
}
