/*
 * Keeps ready ids in a circular array, head at the oldest and size the count, with put and take
 * both under the object lock. take refills only when the ring is empty, asking the provider for a
 * second past the last one used. A full ring logs and drops a put, and a ring still empty after
 * refill throws UidGenerateException.
 */
package com.synoren.uid.buffer;

import com.synoren.uid.exception.UidGenerateException;
import lombok.extern.slf4j.Slf4j;

/**
 * Fixed-size ring of ready ids, refilled one second at a time from its provider when empty.
 */
@Slf4j
public class RingBuffer {

    private final long[] slots;

    private final BufferedUidProvider uidProvider;

    private final RejectedPutBufferHandler rejectedPutHandler =
            (ringBuffer, uid) -> log.warn("Rejected putting buffer for uid:{}", uid);

    private final RejectedTakeBufferHandler rejectedTakeHandler = ringBuffer -> {
        throw new UidGenerateException("Rejected take buffer, no uid left");
    };

    private int head;

    private int size;

    /**
     * Long.MIN_VALUE lets the first refill take the clock's second, and lastSecond + 1 cannot
     * overflow from here.
     */
    private long lastSecond = Long.MIN_VALUE;

    public RingBuffer(int bufferSize, BufferedUidProvider uidProvider) {
        this.slots = new long[bufferSize];
        this.uidProvider = uidProvider;
    }

    public synchronized boolean put(long uid) {
        if (size == slots.length) {
            rejectedPutHandler.rejectPutBuffer(this, uid);
            return false;
        }
        // The write index wraps: with 4 slots, head 3 and size 2, the id lands in slot 1.
        slots[(head + size++) % slots.length] = uid;
        return true;
    }

    public synchronized long take() {
        if (size == 0) {
            // never the same second twice, never one before the current second
            lastSecond = Math.max(lastSecond + 1, System.currentTimeMillis() / 1000);
            // If second 100 is used up before the clock reaches 101, this asks for 101 anyway; ids
            // past the slot count are dropped by put with a warning.
            uidProvider.provide(lastSecond).forEach(this::put);
        }
        if (size == 0) {
            rejectedTakeHandler.rejectTakeBuffer(this);
        }
        long uid = slots[head];
        head = (head + 1) % slots.length;
        size--;
        return uid;
    }
}
