/*
 * Packs a seconds offset, workerId and a sequence into one long with the three bit widths, 31 + 19
 * + 13 = 63 bits below the sign. getUID only takes from the ring, and a dry ring calls provide
 * back with a second to get all 8192 ids of that second in rising sequence order. parseUID undoes
 * the shifts and masks into ordered JSON.
 */
package com.synoren.uid.buffer;

import com.synoren.uid.UidGenerator;
import com.synoren.uid.utils.JsonUtils;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.LongStream;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Ids of sign bit 0, seconds since EPOCH_SECONDS, worker id and sequence within the second,
 * served from a ring that holds one second's ids.
 */
@Component
public class BufferedUidGenerator implements UidGenerator, BufferedUidProvider {

    static final int TIME_BITS = 31;

    static final int WORKER_BITS = 19;

    static final int SEQ_BITS = 13;

    /**
     * 2026-01-01T00:00:00Z
     */
    static final long EPOCH_SECONDS = 1767225600L;

    @Value("${synoren.uid.worker-id:0}")
    private long workerId;

    /**
     * The ring calls provide only from take, so workerId is read after Spring has injected it, not
     * when this field is built.
     */
    private final RingBuffer ringBuffer = new RingBuffer(1 << SEQ_BITS, this);

    @Override
    public long getUID() {
        return ringBuffer.take();
    }

    @Override
    public String parseUID(long uid) {
        Map<String, Object> parts = new LinkedHashMap<>();
        parts.put("uid", uid);
        parts.put("timestamp", Instant.ofEpochSecond(EPOCH_SECONDS + (uid >>> (WORKER_BITS + SEQ_BITS))).toString());
        parts.put("workerId", (uid >>> SEQ_BITS) & ((1L << WORKER_BITS) - 1));
        parts.put("sequence", uid & ((1L << SEQ_BITS) - 1));
        return JsonUtils.toJsonString(parts);
    }

    @Override
    public List<Long> provide(long momentInSecond) {
        // Shifts bind before |: with workerId 7 and ten seconds past EPOCH_SECONDS, 10 << 32 | 7
        // << 13 = 42949730304, and sequence 1 gives 42949730305.
        long prefix = (momentInSecond - EPOCH_SECONDS) << (WORKER_BITS + SEQ_BITS) | workerId << SEQ_BITS;
        return LongStream.range(0, 1 << SEQ_BITS).mapToObj(sequence -> prefix | sequence).toList();
    }
}
