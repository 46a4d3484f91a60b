/*
 * Abstract base for a Netty TCP server. run() fills in the config defaults, builds a bootstrap
 * through ServerBootstrapFactory with the stored channel initializer, keeps its two event loop
 * groups, logs the settings and starts the bind. stop() shuts the groups down and waits for the
 * bound channel to close. The initializer is set through the generated setter before run(). stop()
 * reads the groups and the bind future that run() stores, so it belongs after a successful run().
 */
package com.torvaren.common.network.tcp.server;

import com.torvaren.common.network.NettyUtils;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * netty 호스트 프로그램 기본 형태입니다.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public abstract class NettyTcpServer {

    private static final Logger log = LoggerFactory.getLogger(NettyTcpServer.class);

    private final NettyServerConfig config;

    private EventLoopGroup acceptGroups = null;
    private EventLoopGroup workerGroups = null;
    private ServerBootstrap serverBootstrap = null;
    private ChannelFuture channelFuture = null;

    private ChannelInitializer<Channel> channelInitializer;

    public NettyTcpServer(NettyServerConfig config) {
        this.config = config;
    }

    public void run() {
        try {
            if (NettyUtils.isEpollAvailable()) log.info("서버가 리눅스 EPOLL 모드에서 실행됩니다.");
            else log.info("서버가 윈도우 NIO 모드에서 실행됩니다.");
            // configure() must run first so the factory sees the defaulted thread counts, backlog
            // and buffer sizes.
            config.configure();
            serverBootstrap = ServerBootstrapFactory.createBootstrap(config, channelInitializer);
            // The groups are read back from the bootstrap so that stop() and the bind error path
            // below can shut them down.
            acceptGroups = serverBootstrap.config().group();
            workerGroups = serverBootstrap.config().childGroup();
        } catch (Exception e) {
            log.error("run exception: {}", e.toString());
            return;
        }
        log.info("================================================");
        log.info("          bindAddress: {}", config.getBindingAddr());
        log.info("             bindPort: {}", config.getBindingPort());
        log.info("              backlog: {}", config.getBacklog());
        log.info("        acceptThreads: {}", config.getAcceptThreads());
        log.info("        workerThreads: {}", config.getWorkerThreads());
        log.info("readerIdleTimeSeconds: {}", config.getReaderIdleTimeSeconds());
        log.info("================================================");
        try {
            // The wildcard address binds by port only, on every local interface; any other address
            // binds to that host and port.
            if (config.getBindingAddr().equals("0.0.0.0")) {
                // bind() returns a future without waiting, so run() does not block until the
                // socket is listening.
                channelFuture = serverBootstrap.bind(config.getBindingPort());
            } else {
                channelFuture = serverBootstrap.bind(config.getBindingAddr(), config.getBindingPort());
            }
        } catch (Exception e) {
            log.error("{}", e.toString());
            acceptGroups.shutdownGracefully();
            workerGroups.shutdownGracefully();
        }
    }

    public void stop() {
        try {
            // The groups are shut down and awaited first; this closes the server channel
            // registered on the accept group, so the closeFuture wait that follows can complete.
            acceptGroups.shutdownGracefully().sync();
            workerGroups.shutdownGracefully().sync();
            channelFuture.channel().closeFuture().sync();
        } catch (InterruptedException e) {
            log.error("{}", e.toString());
            // Restores the interrupt flag so that callers can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

}
