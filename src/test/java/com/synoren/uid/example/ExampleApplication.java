/*
 * Runs the library end to end: starts the in-JVM broker, boots the context, inserts a user and
 * prints its filled ids and parsed uid. It then renames the user through update and prints what
 * reached the redundant topic before exiting.
 */
package com.synoren.uid.example;

import com.synoren.uid.UidGenerator;
import com.synoren.uid.config.MqConfig;

import java.nio.charset.StandardCharsets;

import org.apache.rocketmq.common.message.MessageExt;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The library in a user's service: H2, MyBatis and a RocketMQ broker run in this JVM.
 */
@SpringBootApplication(scanBasePackages = "com.synoren.uid")
public class ExampleApplication {

    public static void main(String[] args) throws Exception {
        // The broker comes first, so the name server at rocketmq.name-server is already listening
        // when the producer starts.
        RocketMqServer.start();
        ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class, args);
        UserMapper userMapper = context.getBean(UserMapper.class);
        UserEntity user = new UserEntity();
        user.setUserName("alice");
        userMapper.insert(user);
        // userId and code were null before insert; AutoIdInterceptor filled them on this same
        // object.
        System.out.println("userId=" + user.getUserId() + " code=" + user.getCode());
        System.out.println(context.getBean(UidGenerator.class).parseUID(user.getUserId()));
        user.setUserName("bob");
        userMapper.update(user);
        for (MessageExt message : RocketMqServer.messages(context.getBean(MqConfig.class).getSynorenRedundantTopic())) {
            System.out.println(message.getTopic() + " " + message.getTags() + " " + new String(message.getBody(), StandardCharsets.UTF_8));
        }
        System.exit(SpringApplication.exit(context));
    }
}
