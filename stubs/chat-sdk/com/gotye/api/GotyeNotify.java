// Stand-in for the chat service SDK: a small in-memory replacement, not the real service.
package com.gotye.api;

/**
 * 通知
 */
public class GotyeNotify {
}
