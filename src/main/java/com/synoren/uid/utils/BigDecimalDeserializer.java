package com.synoren.uid.utils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * Reads a JSON number or string as an exact BigDecimal; an empty or blank string gives null.
 */
public class BigDecimalDeserializer extends JsonDeserializer<BigDecimal> {

    @Override
    public BigDecimal deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        // For numeric tokens getText returns the literal digits, so 12.50 keeps its scale of 2.
        String text = parser.getText().trim();
        // Text that is not a number makes the BigDecimal constructor throw NumberFormatException.
        return text.isEmpty() ? null : new BigDecimal(text);
    }
}
