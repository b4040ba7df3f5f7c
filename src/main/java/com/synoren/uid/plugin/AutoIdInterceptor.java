/*
 * On INSERT only, fills each still-null @AutoId field of the parameter object: UUID fields get a
 * random UUID string, the rest a long from UidGenerator. Fields are found by reflection once per
 * class and cached with access opened, so check and process share one lookup.
 */
package com.synoren.uid.plugin;

import com.synoren.uid.UidGenerator;
import com.synoren.uid.annotation.AutoId;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Signature;
import org.reflections.ReflectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Fills the @AutoId fields that are still null on insert.
 */
@Intercepts({@Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class})})
@Component
public class AutoIdInterceptor extends AbstractInterceptor {

    @Autowired
    private UidGenerator uidGenerator;

    // Empty sets are cached too, so a class with no @AutoId fields, such as a plain map, is
    // scanned once and then passed through.
    private final Map<Class<?>, Set<Field>> autoIdFields = new ConcurrentHashMap<>();

    @Override
    boolean check(MappedStatement mappedStatement, Object entity) {
        // The INSERT test runs first, so an update never triggers the field scan.
        return mappedStatement.getSqlCommandType() == SqlCommandType.INSERT && !getAutoIdFields(entity).isEmpty();
    }

    @Override
    public void process(Object object) throws Throwable {
        for (Field field : getAutoIdFields(object)) {
            // Values the caller set are kept: a preset userId of 42 stays 42.
            if (field.get(object) == null) {
                boolean uuid = field.getAnnotation(AutoId.class).value() == AutoId.IdType.UUID;
                field.set(object, uuid ? UUID.randomUUID().toString() : uidGenerator.getUID());
            }
        }
    }

    private Set<Field> getAutoIdFields(Object entity) {
        return autoIdFields.computeIfAbsent(entity.getClass(), type -> {
            Set<Field> fields = ReflectionUtils.getAllFields(type, field -> field.getAnnotation(AutoId.class) != null);
            fields.forEach(field -> field.setAccessible(true));
            return fields;
        });
    }
}
