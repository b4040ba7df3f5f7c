/*
 * Holds one shared Jackson ObjectMapper, configured once in a static block, and static helpers
 * that serialize and parse with it. Nulls are omitted on output, unknown properties are ignored on
 * input, Long values use StringSerializer, and BigDecimal uses BigDecimalDeserializer. Every
 * helper logs a Jackson failure and rethrows it as an unchecked RuntimeException.
 */
package com.synoren.uid.utils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonUtils {

    private static final Logger log = LoggerFactory.getLogger(JsonUtils.class);
    /**
     * Public and non-final, so any change made by a caller affects every helper in this class.
     */
    public static ObjectMapper objectMapper = new ObjectMapper();

    static {
        // Properties whose value is null are left out of the output entirely.
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        //反序列化时忽略未知属性
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        //空对象序列化时不报错
        objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        SimpleModule simpleModule = new SimpleModule();
        //Long 序列化为字符串
        simpleModule.addSerializer(new StringSerializer<Long>(Long.TYPE));
        simpleModule.addSerializer(new StringSerializer<Long>(Long.class));
        simpleModule.addDeserializer(BigDecimal.class, new BigDecimalDeserializer());
        objectMapper.registerModule(simpleModule);
    }

    /**
     * 将对象转为json字符串
     *
     * @param object
     * @return
     */
    public static String toJsonString(Object object) {
        try {
            return objectMapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            // A null object serializes to "null" without throwing, so this catch block only runs
            // for non-null objects.
            log.error("JSON序列化失败, objectClass:{}", object.getClass().getName(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * 字符串转为对象
     *
     * @param string
     * @param tClass
     * @param <T>
     * @return
     */
    public static <T> T parseObject(final String string, final Class<T> tClass) {
        // Null input fails here with a RuntimeException before Jackson is called.
        if (null == string || null == tClass) {
            log.warn("JSON反序列化参数为空, string:{}, tClass:{}", string, tClass);
            throw new RuntimeException("JSON反序列化参数为空");
        }
        try {
            // Malformed JSON and type mismatches both arrive as IOException and are wrapped
            // unchecked.
            return objectMapper.readValue(string, tClass);
        } catch (IOException e) {
            log.error("JSON反序列化失败, string:{}, tClass:{}", string, tClass.getName(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * json字符串转为对象
     * @param string
     * @param valueTypeRef
     * @param <T>
     * @return
     */
    public static <T> T parseObject(final String string, final TypeReference<T> valueTypeRef) {
        if (null == string || null == valueTypeRef) {
            log.warn("JSON反序列化参数为空, string:{}, valueTypeRef:{}", string, valueTypeRef);
            throw new RuntimeException("JSON反序列化参数为空");
        }
        try {
            // The TypeReference keeps generic type arguments, e.g. List<Long>, which a plain Class
            // cannot carry.
            return objectMapper.readValue(string, valueTypeRef);
        } catch (IOException e) {
            log.error("JSON反序列化失败, string:{}, valueTypeRef:{}", string, valueTypeRef, e);
            throw new RuntimeException(e);
        }
    }

}
