/*
 * Order whose userName and userCode copy UserEntity's userName and code, matched through userId;
 * orderId gets a generator id on insert.
 */
package com.synoren.uid.example;

import com.synoren.uid.annotation.AutoId;
import com.synoren.uid.annotation.RedundantId;
import lombok.Data;

@Data
public class OrderEntity {

    @AutoId
    private Long orderId;

    private Long userId;

    @RedundantId(resource = UserEntity.class, name = "userName", rely = "userId")
    private String userName;

    @RedundantId(resource = UserEntity.class, name = "code", rely = "userId")
    private String userCode;
}
