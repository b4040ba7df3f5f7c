/*
 * Brings up a name server on 19876 and a broker on 20911 that registers with it, both storing
 * under a new temporary directory in target, then starts the pull consumer that messages uses.
 * start is synchronized and returns at once when the consumer exists, so several callers in one
 * JVM start the servers only once. messages needs start to have run first.
 */
package com.synoren.uid.example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.rocketmq.broker.BrokerController;
import org.apache.rocketmq.client.consumer.DefaultMQPullConsumer;
import org.apache.rocketmq.client.consumer.PullResult;
import org.apache.rocketmq.client.consumer.PullStatus;
import org.apache.rocketmq.common.BrokerConfig;
import org.apache.rocketmq.common.MQVersion;
import org.apache.rocketmq.common.message.MessageExt;
import org.apache.rocketmq.common.message.MessageQueue;
import org.apache.rocketmq.common.namesrv.NamesrvConfig;
import org.apache.rocketmq.namesrv.NamesrvController;
import org.apache.rocketmq.remoting.netty.NettyClientConfig;
import org.apache.rocketmq.remoting.netty.NettyServerConfig;
import org.apache.rocketmq.remoting.protocol.RemotingCommand;
import org.apache.rocketmq.store.config.MessageStoreConfig;

/**
 * A real RocketMQ name server and broker on 127.0.0.1, started once in this JVM, with a reader of
 * what was sent. The name server's address is rocketmq.name-server in application.properties.
 */
public class RocketMqServer {

    private static final String NAME_SERVER = "127.0.0.1:19876";

    private static DefaultMQPullConsumer consumer;

    public static synchronized void start() throws Exception {
        if (consumer != null) {
            return;
        }
        System.setProperty(RemotingCommand.REMOTING_VERSION_KEY, Integer.toString(MQVersion.CURRENT_VERSION));
        // A fresh directory per JVM keeps earlier runs' messages and config from being reloaded;
        // createDirectories makes target if it is absent.
        String dir = Files.createTempDirectory(Files.createDirectories(Path.of("target")), "rocketmq").toString();
        NamesrvConfig namesrvConfig = new NamesrvConfig();
        namesrvConfig.setKvConfigPath(dir + "/kvConfig.json");
        namesrvConfig.setConfigStorePath(dir + "/namesrv.properties");
        NettyServerConfig namesrvNetty = new NettyServerConfig();
        // Must match the port in NAME_SERVER.
        namesrvNetty.setListenPort(19876);
        NamesrvController namesrv = new NamesrvController(namesrvConfig, namesrvNetty);
        namesrv.initialize();
        namesrv.start();
        BrokerConfig brokerConfig = new BrokerConfig();
        brokerConfig.setBrokerIP1("127.0.0.1");
        brokerConfig.setBrokerIP2("127.0.0.1");
        brokerConfig.setNamesrvAddr(NAME_SERVER);
        // Lets the first send to a topic create it, so no topic is set up here.
        brokerConfig.setAutoCreateTopicEnable(true);
        NettyServerConfig brokerNetty = new NettyServerConfig();
        brokerNetty.setListenPort(20911);
        MessageStoreConfig store = new MessageStoreConfig();
        store.setStorePathRootDir(dir);
        store.setStorePathCommitLog(dir + "/commitlog");
        // Shrinks the store's mapped files and index; 1 << 20 gives a 1 MiB commit-log file, far
        // under RocketMQ's default.
        store.setMappedFileSizeCommitLog(1 << 20);
        store.setMappedFileSizeConsumeQueue(20_000);
        store.setMaxHashSlotNum(1000);
        store.setMaxIndexNum(4000);
        // A port of its own for the HA service, apart from the broker's 20911.
        store.setHaListenPort(20912);
        BrokerController broker = new BrokerController(brokerConfig, brokerNetty, new NettyClientConfig(), store);
        broker.initialize();
        broker.start();
        consumer = new DefaultMQPullConsumer("synoren-example-reader");
        consumer.setNamesrvAddr(NAME_SERVER);
        consumer.setVipChannelEnabled(false);
        consumer.start();
    }

    public static List<MessageExt> messages(String topic) throws Exception {
        List<MessageExt> messages = new ArrayList<>();
        for (MessageQueue queue : consumer.fetchSubscribeMessageQueues(topic)) {
            // Reads from offset 0 with every tag, at most 32 messages per queue, so each call
            // returns a topic's older messages again and callers must filter; statuses other than
            // FOUND add nothing.
            PullResult result = consumer.pull(queue, "*", 0, 32);
            if (result.getPullStatus() == PullStatus.FOUND) {
                messages.addAll(result.getMsgFoundList());
            }
        }
        return messages;
    }
}
