package com.synoren.uid.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Redundant field
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface RedundantId {

    /**
     * 对接的资源
     * @return
     */
    Class resource();

    /**
     * 字段名称
     * @return
     */
    String name();

    /**
     * 主字段
     * @return
     */
    String rely();
}
