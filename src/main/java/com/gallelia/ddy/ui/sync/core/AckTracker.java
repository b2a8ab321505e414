/*
 * Tracks send times for sequence numbers in a fixed ring of 32 slots and counts those not
 * acknowledged within 2000 ms. onSend writes the next slot, onAck clears the first slot holding
 * that sequence, and scanTimeout clears expired slots and bumps the counter. Every method that
 * touches the arrays is synchronized. The counter is atomic, so reading it needs no lock.
 */
package com.gallelia.ddy.ui.sync.core;

import java.util.concurrent.atomic.AtomicInteger;

public class AckTracker {

    private static final int SLOT_SIZE = 32;

    private final long[] mSeqs = new long[SLOT_SIZE];

    private final long[] mSendTs = new long[SLOT_SIZE];

    private int mHead = 0;

    private final AtomicInteger mTimeoutCount = new AtomicInteger(0);

    public synchronized void onSend(long seq) {
        // The ring wraps after 32 sends. For example, the 33rd send reuses slot 0 and overwrites
        // it even if it was never acked or counted as a timeout.
        int slot = mHead % SLOT_SIZE;
        mSeqs[slot] = seq;
        mSendTs[slot] = System.currentTimeMillis();
        mHead++;
    }

    public synchronized void onAck(long seq) {
        for (int i = 0; i < SLOT_SIZE; i++) {
            // Cleared slots have a zero timestamp, so they never match, even when seq is 0.
            if (mSeqs[i] == seq && mSendTs[i] > 0) {
                mSeqs[i] = 0;
                mSendTs[i] = 0;
                return;
            }
        }
    }

    public synchronized void scanTimeout() {
        long now = System.currentTimeMillis();
        for (int i = 0; i < SLOT_SIZE; i++) {
            if (mSendTs[i] <= 0) {
                continue;
            }
            if (now - mSendTs[i] > ACK_TIMEOUT_MS) {
                mTimeoutCount.incrementAndGet();
                mSeqs[i] = 0;
                mSendTs[i] = 0;
            }
        }
    }

    public int getTimeoutCount() {
        return mTimeoutCount.get();
    }

    public synchronized void reset() {
        for (int i = 0; i < SLOT_SIZE; i++) {
            mSeqs[i] = 0;
            mSendTs[i] = 0;
        }
        mHead = 0;
        mTimeoutCount.set(0);
    }

    private static final long ACK_TIMEOUT_MS = 2000;
}
