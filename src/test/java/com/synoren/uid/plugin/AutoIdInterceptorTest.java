/*
 * Checks that an insert fills only the null @AutoId fields and that an update fills nothing.
 */
package com.synoren.uid.plugin;

import com.synoren.uid.UidGenerator;
import com.synoren.uid.example.ExampleApplication;
import com.synoren.uid.example.UserEntity;
import com.synoren.uid.example.UserMapper;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringBootTest(classes = ExampleApplication.class)
class AutoIdInterceptorTest {

    @Autowired
    private UserMapper userMapper;

    @Autowired
    private UidGenerator uidGenerator;

    @Test
    void insertFillsOnlyTheAutoIdsThatAreNull() {
        UserEntity user = new UserEntity();
        userMapper.insert(user);
        // Worker 7 in the parsed JSON shows userId came from the generator.
        assertTrue(uidGenerator.parseUID(user.getUserId()).contains("\"workerId\":\"7\""));
        // Throws, failing the test, unless code is a UUID string.
        UUID.fromString(user.getCode());

        UserEntity preset = new UserEntity();
        preset.setUserId(42L);
        userMapper.insert(preset);
        // The preset value survives because process skips fields that are not null.
        assertEquals(42L, preset.getUserId());

        UserEntity updated = new UserEntity();
        userMapper.update(updated);
        // An update is not an INSERT, so check rejects it and userId stays null.
        assertNull(updated.getUserId());
    }
}
