// Stand-in for the chat service SDK: a small in-memory replacement, not the real service.
package com.gotye.api.listener;

/**
 * 所有回调接口的共同标记
 */
public interface GotyeListener {
}
