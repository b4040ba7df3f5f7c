/*
 * Checks that UserMapper.update sends one REDUNDANT message with an event only for the fields that
 * have values, while UserMapper.redundant sends none. The broker is started before the tests so
 * messages can be read back.
 */
package com.synoren.uid.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synoren.uid.example.ExampleApplication;
import com.synoren.uid.example.RocketMqServer;
import com.synoren.uid.example.UserEntity;
import com.synoren.uid.example.UserMapper;
import org.apache.rocketmq.common.message.MessageExt;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

@SpringBootTest(classes = ExampleApplication.class)
class RedundantInterceptorTest {

    @Autowired
    private UserMapper userMapper;

    @BeforeAll
    static void startBroker() throws Exception {
        RocketMqServer.start();
    }

    @Test
    void updateSendsOneMessageWithAnEventPerFieldThatHasAValue() throws Exception {
        UserEntity user = new UserEntity();
        user.setUserName("alice");
        userMapper.insert(user);
        UserEntity update = new UserEntity();
        update.setUserId(user.getUserId());
        update.setUserName("carol");
        // Renaming to carol through the redundant statement must send nothing, as the later count
        // of one confirms.
        userMapper.redundant(update);
        update.setUserName("bob");
        // Only userId and userName are set and code is null, so a single event for userName is
        // expected.
        userMapper.update(update);

        String userId = String.valueOf(user.getUserId());
        // messages reads each queue from offset 0, so earlier messages in this JVM come back too;
        // filtering on this user's id keeps only this test's.
        List<MessageExt> sent = RocketMqServer.messages("yqRedundantFieldProd").stream()
                .filter(message -> new String(message.getBody(), StandardCharsets.UTF_8).contains(userId)).toList();
        assertEquals(1, sent.size());
        assertEquals("REDUNDANT", sent.get(0).getTags());
        JSONObject body = JSON.parseObject(new String(sent.get(0).getBody(), StandardCharsets.UTF_8));
        assertNotNull(body.get("request_id"));
        assertEquals(JSON.parseArray("[{\"tableName\":\"order\",\"primaryField\":{\"key\":\"userId\",\"value\":" + userId
                + "},\"redundantField\":{\"key\":\"userName\",\"value\":\"bob\"}}]"), body.getJSONArray("data"));
    }
}
