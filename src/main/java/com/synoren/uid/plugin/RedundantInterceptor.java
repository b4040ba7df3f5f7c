/*
 * MyBatis plugin on Executor.update that turns an update of an entity marked with Redundant into a
 * message asking other tables to refresh their copied columns. check accepts only UPDATE
 * statements whose id does not end in "redundant" and whose parameter class carries Redundant.
 * process reads every field value of the entity by reflection. For each target class listed in the
 * annotation, it finds the RedundantId fields that point back to the entity's simple class name
 * and pairs each copied value with its key value. The resulting events are serialized into one
 * JSON message and sent through MqProductComponent on the topic and tag from MqConfig.
 */
package com.synoren.uid.plugin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synoren.uid.annotation.Redundant;
import com.synoren.uid.annotation.RedundantId;
import com.synoren.uid.config.MqConfig;
import com.synoren.uid.event.RedundantEvent;
import com.synoren.uid.mq.product.MqProductComponent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Signature;
import org.reflections.ReflectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 冗余字段封装
 *
 */
@Intercepts({@Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class})})
@Component
@Slf4j
public class RedundantInterceptor extends AbstractInterceptor {

    @Autowired
    private MqProductComponent mqProductComponent;

    @Autowired
    private MqConfig mqConfig;

    private Map<Class, List<RedundantEvent>> handlerMap = new ConcurrentHashMap<>();

    // Trailing part stripped from derived table names, e.g. "_order_entity" becomes "_order".
    private String suffix = "_entity";

    // Statements whose id ends with this text are rejected in check, so they never produce a
    // message.
    private String filter_suffix = "redundant";

    @Override
    boolean check(MappedStatement mappedStatement, Object entity) {
        if(mappedStatement.getId().endsWith(filter_suffix)){
            return false;
        }
        // Compares the enum name, so INSERT, DELETE and SELECT statements are all rejected here.
        if ("UPDATE".equals(mappedStatement.getSqlCommandType().name())) {
            // Redundant is not marked @Inherited, so only a class annotated directly qualifies; a
            // subclass of an annotated entity does not.
            Redundant redundantClass = entity.getClass().getAnnotation(Redundant.class);
            if (redundantClass == null) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void process(Object object) throws Throwable {
        Class handlerKey = object.getClass();
        List<RedundantEvent> handlerList =  new ArrayList<>();
        // Concurrent calls build their event lists one at a time under this lock; the send below
        // runs after the lock is released.
        synchronized (this) {
            // 获取当前所有字段
            Set<Field> allFields = ReflectionUtils.getAllFields(object.getClass());
            // Keyed by field name and includes inherited fields; if two fields in the hierarchy
            // share a name, whichever the set yields last wins.
            Map resource = new HashMap<>(20);
            for (Field field : allFields) {
                field.setAccessible(true);
                Object value = field.get(object);
                resource.put(field.getName(),value);
            }
            // Requires the object's class to carry Redundant, as check tests; without it the next
            // line throws a NullPointerException.
            Redundant redundantClass = (Redundant) handlerKey.getAnnotation(Redundant.class);
            Class[] targetClasses = redundantClass.name();
            for(Class targetClass :targetClasses){
                // Matching uses simple class names only, so a same-named entity class from another
                // package also matches.
                Set<Field> targetFields = ReflectionUtils.getAllFields(targetClass,
                        input -> input != null && input.getAnnotation(RedundantId.class) != null
                                && input.getAnnotation(RedundantId.class).resource().getSimpleName().equals(handlerKey.getSimpleName()));
                if(targetFields.size() == 0){
                    continue;
                }
                // 目标冗余字段所在表
                String tableName = getTransformFieldName(targetClass.getSimpleName()).replaceFirst("^_", "");
                if(tableName.endsWith(suffix)){
                    tableName = tableName.substring(0,tableName.length() - suffix.length());
                }
                for(Field targetField : targetFields) {
                    RedundantEvent.KeyValue primaryField = null;
                    RedundantEvent.KeyValue redundantField = null;
                    RedundantId redundantId = targetField.getAnnotation(RedundantId.class);
                    // name and rely are both looked up among the updated entity's fields; rely
                    // supplies the key column that identifies which target rows to change.
                    Object value = resource.get(redundantId.name());
                    if (value != null) {
                        redundantField = new RedundantEvent.KeyValue();
                        redundantField.setKey(targetField.getName());
                        redundantField.setValue(value);
                        // If the rely field has no value, primaryField stays null and no event is added.
                        Object rely = resource.get(redundantId.rely());
                        if (rely != null) {
                            primaryField = new RedundantEvent.KeyValue();
                            primaryField.setKey(redundantId.rely());
                            primaryField.setValue(rely);
                        }
                    }
                    // An event is added only when both the copied value and the key value are
                    // non-null.
                    if(primaryField != null && redundantField != null ){
                        handlerList.add(new RedundantEvent(tableName,primaryField,redundantField));
                    }
                }
            }
        }
        // When no target field matched, no message is sent.
        if (handlerList.size() > 0) {
            Boolean send = mqProductComponent.send(buildRedundantMessage(handlerList), mqConfig.getSynorenRedundantTopic(), mqConfig.getSynorenRedundantTag());
            // A failed send is only logged; the update statement itself is not affected.
            if (!send) {
                log.warn("冗余更新消息发送失败:[{}]", object);
            }
        }
    }

    /**
     * 构建冗余消息请求内容
     * @return
     */
    private static String buildRedundantMessage( List<RedundantEvent> events) {
        JSONObject request = new JSONObject();
        // The id is the current millisecond, so two messages built in the same millisecond share
        // it.
        request.put("request_id",System.currentTimeMillis());
        JSONArray dataArray =  new JSONArray();
        for(RedundantEvent event : events){
            dataArray.add(event);
        }
        request.put("data", dataArray);
        return request.toJSONString();
    }

    /**
     * 转换字段名,大写变小写加下划线
     * @param fieldName
     * @return
     */
    private static String getTransformFieldName(String fieldName){
        // Example: "UserOrder" becomes "_user_order"; digits and lowercase letters pass through
        // unchanged, and a leading capital yields the leading underscore that process strips.
        Matcher matcher = Pattern.compile("[A-Z]").matcher(fieldName);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, "_" + matcher.group(0).toLowerCase());
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
