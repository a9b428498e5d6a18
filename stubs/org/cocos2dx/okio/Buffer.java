package org.cocos2dx.okio;

/**
 * Stand-in for the engine's okio Buffer; Sink and Source only name it.
 */
public class Buffer {
}
