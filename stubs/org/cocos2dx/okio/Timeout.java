package org.cocos2dx.okio;

/**
 * Stand-in for the engine's okio Timeout; Sink and Source only name it.
 */
public class Timeout {
}
