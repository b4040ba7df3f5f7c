/*
 * Pins the JSON shape of JsonUtils: longs as strings, nulls dropped, BigDecimal kept exact,
 * unknown fields ignored, blank numbers read as null, and failures as RuntimeException.
 */
package com.synoren.uid.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import lombok.Data;
import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class JsonUtilsTest {

    @Data
    static class Item {
        private long id;
        private Long refId;
        private String note;
        private BigDecimal price;
    }

    @Test
    void writesLongsAsStringsWithoutNullsAndReadsThemBack() {
        Item item = new Item();
        item.setId(1);
        item.setRefId(2L);
        item.setPrice(new BigDecimal("12.50"));
        String json = JsonUtils.toJsonString(item);
        // note is null and left out; id and refId become "1" and "2", while price keeps its scale
        // as 12.50.
        assertEquals("{\"id\":\"1\",\"refId\":\"2\",\"price\":12.50}", json);
        // An injected unknown field must not break reading.
        assertEquals(item, JsonUtils.parseObject(json.replace("{", "{\"unknown\":0,"), Item.class));
        // BigDecimal equals compares scale, so reading "12.50" from a string must keep scale 2.
        assertEquals(item.getPrice(), JsonUtils.parseObject("{\"price\":\"12.50\"}", Item.class).getPrice());
        assertNull(JsonUtils.parseObject("{\"price\":\" \"}", Item.class).getPrice());
        assertEquals(List.of(item), JsonUtils.parseObject("[" + json + "]", new TypeReference<List<Item>>() {}));
    }

    @Test
    void nullOrBrokenJsonEndsInRuntimeException() {
        // Both a null input and JSON cut off after a key must fail with an unchecked exception.
        assertThrows(RuntimeException.class, () -> JsonUtils.parseObject(null, Item.class));
        assertThrows(RuntimeException.class, () -> JsonUtils.parseObject("{\"id\":", Item.class));
    }
}
