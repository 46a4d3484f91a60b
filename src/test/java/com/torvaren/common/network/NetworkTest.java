/*
 * Checks Network.isHostAlive against one loopback port twice: first while a server socket listens
 * on it, then after that socket has closed.
 */
package com.torvaren.common.network;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

class NetworkTest {

    @Test
    void isHostAliveAnswersForOpenAndClosedPorts() throws Exception {
        int closedPort;
        // Port 0 lets the system pick a free port, with a backlog of 50, bound to loopback only.
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            closedPort = server.getLocalPort();
            assertTrue(Network.isHostAlive("127.0.0.1", closedPort, 1, 1));
        }
        // The try block has closed the socket, so nothing listens on the port and the call should
        // answer false.
        assertFalse(Network.isHostAlive("127.0.0.1", closedPort, 3, 1));
    }

}
