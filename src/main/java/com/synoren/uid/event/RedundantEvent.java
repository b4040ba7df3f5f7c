package com.synoren.uid.event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One redundant field to update in a table, found by its primary field.
 */
@Data
@AllArgsConstructor
public class RedundantEvent {

    private String tableName;

    /**
     * Field and value that locate the row to change.
     */
    private KeyValue primaryField;

    private KeyValue redundantField;

    /**
     * Serialized as key and value properties in each event.
     */
    @Data
    public static class KeyValue {

        private String key;

        private Object value;
    }
}
