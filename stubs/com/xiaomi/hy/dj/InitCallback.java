/*
 * Plain stand-in for the Xiaomi game pay SDK's init listener (com.xiaomi.hy.dj.InitCallback).
 */
package com.xiaomi.hy.dj;

public interface InitCallback {
    void onInitCompleted();

    void onInitFail(String reason);
}
