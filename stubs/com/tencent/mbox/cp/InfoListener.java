/*
 * Stand-in for the Tencent MBox SDK, which cannot be had here: only the members the game calls.
 */
package com.tencent.mbox.cp;

/** Receives the result of an MBox request. */
public interface InfoListener {

    void notify(int requestId, ResponseInfo info);
}
