/*
 * Builds an unbound ServerBootstrap from a NettyServerConfig whose defaults are already filled in.
 * It creates accept and worker event loop groups sized by the config and takes the server channel
 * class from NettyUtils. It then applies listening-socket options and per-connection child
 * options, and installs the given initializer for each accepted channel.
 */
package com.torvaren.common.network.tcp.server;

import com.torvaren.common.network.NettyUtils;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;

/**
 * 설정 값으로 Netty 서버의 ServerBootstrap 을 생성하는 유틸리티 클래스입니다.
 */
public class ServerBootstrapFactory {

    private ServerBootstrapFactory() {}

    public static ServerBootstrap createBootstrap(
            NettyServerConfig config, ChannelInitializer<Channel> channelInitializer) throws Exception {

        ServerBootstrap serverBootstrap = new ServerBootstrap();

        EventLoopGroup acceptGroups = NettyUtils.newEventLoopGroup(config.getAcceptThreads(), "Accept");
        EventLoopGroup workerGroups = NettyUtils.newEventLoopGroup(config.getWorkerThreads(), "Worker");

        serverBootstrap.channel(NettyUtils.getServerSocketChannel());
        serverBootstrap.group(acceptGroups, workerGroups);

        serverBootstrap.option(ChannelOption.AUTO_READ, true);
        serverBootstrap.option(ChannelOption.SO_BACKLOG, config.getBacklog());
        serverBootstrap.option(ChannelOption.SO_RCVBUF, config.getRcvBuf());
        serverBootstrap.option(ChannelOption.SO_REUSEADDR, true);
        // Converts seconds to milliseconds; with the unset default of 0 the option is 0.
        serverBootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, config.getConnectTimeoutSeconds() * 1000);

        // A linger time of 0 makes a close reset the connection instead of waiting to send any
        // queued data.
        serverBootstrap.childOption(ChannelOption.SO_LINGER, 0);
        serverBootstrap.childOption(ChannelOption.SO_KEEPALIVE, false);
        serverBootstrap.childOption(ChannelOption.SO_REUSEADDR, true);
        serverBootstrap.childOption(ChannelOption.TCP_NODELAY, true);
        serverBootstrap.childOption(ChannelOption.SO_SNDBUF, config.getSndBuf());

        serverBootstrap.childHandler(channelInitializer);

        return serverBootstrap;
    }

}
