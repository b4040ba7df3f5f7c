/*
 * User whose userName and code OrderEntity copies; userId gets a generator id and code a UUID
 * string.
 */
package com.synoren.uid.example;

import com.synoren.uid.annotation.AutoId;
import com.synoren.uid.annotation.Redundant;
import lombok.Data;

@Data
@Redundant(name = OrderEntity.class)
public class UserEntity {

    @AutoId
    private Long userId;

    @AutoId(AutoId.IdType.UUID)
    private String code;

    private String userName;
}
