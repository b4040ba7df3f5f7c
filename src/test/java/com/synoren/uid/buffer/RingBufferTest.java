/*
 * Drives the ring with stub providers: one returning nothing checks capacity, oldest-first order
 * and the throw on an empty ring. One returning the asked second as the id checks which seconds
 * refills ask for.
 */
package com.synoren.uid.buffer;

import com.synoren.uid.exception.UidGenerateException;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RingBufferTest {

    @Test
    void putIntoAFullRingReturnsFalseAndTakeGivesTheOldestFirst() {
        RingBuffer ringBuffer = new RingBuffer(2, second -> List.of());
        assertTrue(ringBuffer.put(1));
        assertTrue(ringBuffer.put(2));
        assertFalse(ringBuffer.put(3));
        assertEquals(1, ringBuffer.take());
        assertEquals(2, ringBuffer.take());
        // The provider adds nothing, so the empty ring throws.
        assertThrows(UidGenerateException.class, ringBuffer::take);
    }

    @Test
    void refillsAskEachSecondOnceFromTheCurrentOne() {
        long now = System.currentTimeMillis() / 1000;
        List<Long> asked = new ArrayList<>();
        RingBuffer ringBuffer = new RingBuffer(1, second -> {
            asked.add(second);
            return List.of(second);
        });
        for (int i = 0; i < 3; i++) {
            long uid = ringBuffer.take();
            // One slot means every take refills; takes this close together get lastSecond + 1,
            // such as 100, 101, 102.
            assertEquals(asked.get(0) + i, uid);
        }
        assertEquals(3, asked.size());
        assertTrue(asked.get(0) >= now);
    }
}
