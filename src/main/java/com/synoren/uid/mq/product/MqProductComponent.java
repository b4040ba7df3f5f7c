/*
 * Builds one RocketMQ producer after injection from the name-server and group properties, or their
 * defaults, and shuts it down when the bean is destroyed. send encodes the body as UTF-8, sends
 * synchronously and returns true only for SEND_OK.
 */
package com.synoren.uid.mq.product;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.nio.charset.StandardCharsets;

import lombok.extern.slf4j.Slf4j;
import org.apache.rocketmq.client.exception.MQClientException;
import org.apache.rocketmq.client.producer.DefaultMQProducer;
import org.apache.rocketmq.client.producer.SendStatus;
import org.apache.rocketmq.common.message.Message;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Sends messages to RocketMQ through one producer.
 */
@Component
@Slf4j
public class MqProductComponent {

    @Value("${rocketmq.name-server:127.0.0.1:9876}")
    private String nameServer;

    @Value("${rocketmq.producer.group:synoren-uid-producer}")
    private String producerGroup;

    private DefaultMQProducer producer;

    @PostConstruct
    public void start() throws MQClientException {
        producer = new DefaultMQProducer(producerGroup);
        producer.setNamesrvAddr(nameServer);
        producer.setVipChannelEnabled(false);
        producer.start();
    }

    @PreDestroy
    public void shutdown() {
        producer.shutdown();
    }

    public Boolean send(String body, String topic, String tag) {
        try {
            Message message = new Message(topic, tag, body.getBytes(StandardCharsets.UTF_8));
            return producer.send(message).getSendStatus() == SendStatus.SEND_OK;
        } catch (Exception e) {
            log.error("消息发送失败, topic:{}, tag:{}", topic, tag, e);
            return false;
        }
    }
}
