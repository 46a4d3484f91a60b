/*
 * Checks that ServerBootstrapFactory.createBootstrap copies config values into the bootstrap's
 * channel options and, on Linux, picks the epoll server channel. Both event loop groups are shut
 * down afterwards.
 */
package com.torvaren.common.network.tcp.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.epoll.EpollServerSocketChannel;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ServerBootstrapFactoryTest {

    @Test
    void bootstrapCarriesConfigAndTransport() throws Exception {
        NettyServerConfig config = new NettyServerConfig() {};
        // One thread per group is enough, since the test only inspects options and never serves
        // connections.
        config.setAcceptThreads(1);
        config.setWorkerThreads(1);
        config.setBacklog(64);
        config.setRcvBuf(8192);
        config.setConnectTimeoutSeconds(5);
        ServerBootstrap bootstrap = ServerBootstrapFactory.createBootstrap(config, new ChannelInitializer<Channel>() {
            @Override
            protected void initChannel(Channel ch) {}
        });
        try {
            Map<ChannelOption<?>, Object> options = bootstrap.config().options();
            assertEquals(64, options.get(ChannelOption.SO_BACKLOG));
            assertEquals(8192, options.get(ChannelOption.SO_RCVBUF));
            // The timeout is set in seconds and stored in milliseconds, so 5 becomes 5000.
            assertEquals(5000, options.get(ChannelOption.CONNECT_TIMEOUT_MILLIS));
            if (System.getProperty("os.name").startsWith("Linux")) {
                // A channel built from the factory shows which class it creates; it is closed at
                // once because it is never registered or bound.
                Channel channel = bootstrap.config().channelFactory().newChannel();
                channel.unsafe().closeForcibly();
                assertInstanceOf(EpollServerSocketChannel.class, channel);
            }
        } finally {
            // The groups are shut down in finally so that a failed assertion does not leave their
            // threads running.
            bootstrap.config().group().shutdownGracefully().sync();
            bootstrap.config().childGroup().shutdownGracefully().sync();
        }
    }

}
