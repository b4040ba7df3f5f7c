package com.synoren.uid.plugin;

import com.synoren.uid.UidGenerator;
import com.synoren.uid.annotation.AutoId;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.UUID;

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

    @Override
    boolean check(MappedStatement mappedStatement, Object entity) {
        return mappedStatement.getSqlCommandType() == SqlCommandType.INSERT && !getAutoIdFields(entity).isEmpty();
    }

    @Override
    public void process(Object object) throws Throwable {
        for (Field field : getAutoIdFields(object)) {
            field.setAccessible(true);
            if (field.get(object) == null) {
                boolean uuid = field.getAnnotation(AutoId.class).value() == AutoId.IdType.UUID;
                field.set(object, uuid ? UUID.randomUUID().toString() : uidGenerator.getUID());
            }
        }
    }

    private static Set<Field> getAutoIdFields(Object entity) {
        return ReflectionUtils.getAllFields(entity.getClass(), field -> field.getAnnotation(AutoId.class) != null);
    }
}
