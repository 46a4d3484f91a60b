/*
 * Holds settable Netty server options in which zero or an empty address means unset. configure()
 * replaces those values with defaults before a server builds its bootstrap. The port, the idle
 * times and the connect timeout are left as they are.
 */
package com.torvaren.common.network.tcp.server;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * netty 서버 관련 설정 값이 들어가는 클래스입니다.
 */
@Setter
@Getter
@ToString
@EqualsAndHashCode
public abstract class NettyServerConfig {

    protected String bindingAddr = "";
    protected int bindingPort = 9091;
    protected int backlog = 0;
    protected int acceptThreads = 0;
    protected int workerThreads = 0;
    protected int rcvBuf = 0;
    protected int sndBuf = 0;
    protected int readerIdleTimeSeconds = 0;
    protected int writerIdleTimeSeconds = 0;
    protected int allIdleTimeSeconds = 0;
    protected int connectTimeoutSeconds = 0;

    protected void configure() {
        // Twice the reported processor count, so 8 cores gives 16 threads for each of the accept
        // and worker groups.
        int DEFAULT_EVENT_THREADS = Runtime.getRuntime().availableProcessors() * 2;
        if (bindingAddr.isEmpty()) bindingAddr = "0.0.0.0";
        if (backlog == 0) backlog = 1024;
        if (acceptThreads == 0) acceptThreads = DEFAULT_EVENT_THREADS;
        if (workerThreads == 0) workerThreads = DEFAULT_EVENT_THREADS;
        // The buffer default is 16 * 1024 - 1 = 16383 bytes.
        if (rcvBuf == 0) rcvBuf = (16 * 1024 - 1);
        if (sndBuf == 0) sndBuf = (16 * 1024 - 1);
    }

}
