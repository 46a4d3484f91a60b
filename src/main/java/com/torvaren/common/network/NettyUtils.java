package com.torvaren.common.network;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.ServerChannel;
import io.netty.channel.epoll.Epoll;
import io.netty.channel.epoll.EpollEventLoopGroup;
import io.netty.channel.epoll.EpollServerSocketChannel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.concurrent.DefaultThreadFactory;

/**
 * Netty 전송 방식(EPOLL 또는 NIO)을 고르는 헬프 메소드를 작성합니다
 */
public class NettyUtils {

    private NettyUtils() {}

    /**
     * True where Netty's native epoll transport loads (Linux), else false.
     */
    public static boolean isEpollAvailable() {
        return Epoll.isAvailable();
    }

    /**
     * Creates a group of the given number of threads, epoll where available, else NIO. Its threads
     * are named after name, such as "Accept" or "Worker".
     */
    public static EventLoopGroup newEventLoopGroup(int threads, String name) {
        DefaultThreadFactory threadFactory = new DefaultThreadFactory(name);
        if (isEpollAvailable()) return new EpollEventLoopGroup(threads, threadFactory);
        return new NioEventLoopGroup(threads, threadFactory);
    }

    /**
     * The server channel class that matches the event loop groups of newEventLoopGroup.
     */
    public static Class<? extends ServerChannel> getServerSocketChannel() {
        return isEpollAvailable() ? EpollServerSocketChannel.class : NioServerSocketChannel.class;
    }

}
