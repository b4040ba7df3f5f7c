/*
 * Spring configuration bean, refreshable at runtime, holding the message topic and tag for
 * redundant-field updates; each property falls back to its inline default when unset.
 */
package com.synoren.uid.config;

import lombok.Data;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Configuration;

@Configuration
@RefreshScope
@Data
public class MqConfig {

    /**
     * 冗余字段主题
     */
    @Value("${synoren.topic.redundant.field:yqRedundantFieldProd}")
    private String synorenRedundantTopic;
    /**
     * 标签
     */
    @Value("${synoren.topic.tag.redundant.field:REDUNDANT}")
    private String synorenRedundantTag;
}
