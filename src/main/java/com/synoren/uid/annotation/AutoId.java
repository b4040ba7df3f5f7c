package com.synoren.uid.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Auto ID annotation
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface AutoId {
    // Id strategies selectable through value(); when the annotation names none, SNOWFLAKE is used,
    // so UUID must be requested explicitly.
    public enum IdType {
        /**
         * uuid
         */
        UUID,
        /**
         * snowflake algorithm
         */
        SNOWFLAKE
    }

    /**
     * type of auto id, default snowflake
     *
     * @return
     */
    IdType value() default IdType.SNOWFLAKE;
}
