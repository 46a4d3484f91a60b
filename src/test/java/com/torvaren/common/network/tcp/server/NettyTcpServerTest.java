/*
 * Starts NettyTcpServer instances with an echo pipeline and checks four things: echoing, shutdown,
 * the defaults that run writes into the config, and binding to one given address. Each test takes
 * a free port and starts the server through start(). The last two tests stop the server before
 * asserting, so a failed assertion leaves no port bound.
 */
package com.torvaren.common.network.tcp.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class NettyTcpServerTest {

    /**
     * Returns a port the system reported free; the socket is closed on return so the server can
     * bind that port.
     */
    static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static NettyTcpServer start(NettyServerConfig config) throws Exception {
        NettyTcpServer server = new NettyTcpServer(config) {};
        server.setChannelInitializer(new ChannelInitializer<Channel>() {
            @Override
            protected void initChannel(Channel ch) {
                // Echo handler: each inbound message is written back and flushed as is, so the
                // client reads back the bytes it sent.
                ch.pipeline().addLast(new ChannelInboundHandlerAdapter() {
                    @Override
                    public void channelRead(ChannelHandlerContext ctx, Object msg) {
                        ctx.writeAndFlush(msg);
                    }
                });
            }
        });
        server.run();
        // sync waits for the bind to finish, so callers can connect at once, and rethrows the
        // cause if the bind failed.
        server.getChannelFuture().sync();
        return server;
    }

    @Test
    void echoesOnLoopbackAndStops() throws Exception {
        NettyServerConfig config = new NettyServerConfig() {};
        int port = freePort();
        config.setBindingPort(port);
        NettyTcpServer server = start(config);
        byte[] sent = "hello".getBytes(StandardCharsets.UTF_8);
        try (Socket client = new Socket("127.0.0.1", port)) {
            client.getOutputStream().write(sent);
            InputStream in = client.getInputStream();
            // readNBytes blocks until all five bytes arrive, since TCP may deliver the echo in
            // pieces.
            assertArrayEquals(sent, in.readNBytes(sent.length));
        }
        server.stop();
        // Once stopped, nothing listens on the port, so the connect attempt throws an IOException.
        assertThrows(IOException.class, () -> new Socket("127.0.0.1", port).close());
    }

    @Test
    void runAppliesDefaultsButKeepsSetValues() throws Exception {
        NettyServerConfig config = new NettyServerConfig() {};
        config.setBindingPort(freePort());
        config.setBacklog(64);
        NettyTcpServer server = start(config);
        server.stop();
        // The expected default is twice the processor count, e.g. 16 threads on an 8-core machine.
        int threads = Runtime.getRuntime().availableProcessors() * 2;
        assertEquals("0.0.0.0", config.getBindingAddr());
        assertEquals(64, config.getBacklog());
        assertEquals(threads, config.getAcceptThreads());
        assertEquals(threads, config.getWorkerThreads());
        assertEquals(16383, config.getRcvBuf());
        assertEquals(16383, config.getSndBuf());
    }

    @Test
    void bindsOnlyTheGivenAddress() throws Exception {
        NettyServerConfig config = new NettyServerConfig() {};
        config.setBindingAddr("127.0.0.1");
        config.setBindingPort(freePort());
        NettyTcpServer server = start(config);
        // The bound address is read before stop closes the channel.
        InetSocketAddress local = (InetSocketAddress) server.getChannelFuture().channel().localAddress();
        server.stop();
        assertEquals("127.0.0.1", local.getAddress().getHostAddress());
    }

}
