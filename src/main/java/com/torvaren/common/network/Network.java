package com.torvaren.common.network;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 네트워크에 대한 헬프 메소드를 작성합니다
 */
public class Network {

    private static final Logger log = LoggerFactory.getLogger(Network.class);
    private Network() {}

    /**
     * 대상 호스트가 살아있는지 체크하는 메소드입니다.
     * @param host 대상 호스트
     * @param port 대상 포트
     * @param retryCount 재시도 횟수
     * @param timeoutSeconds 연결 타임아웃(초), 최소 1초
     * @return 연결에 성공하면 true
     */
    public static boolean isHostAlive(String host, int port, int retryCount, int timeoutSeconds) {
        // Clamps to at least one second, because a zero connect timeout means wait forever and a
        // negative one is rejected.
        timeoutSeconds = Math.max(1, timeoutSeconds);
        int timeoutMilliSeconds = timeoutSeconds * 1000;
        // At least one attempt always runs, so a retryCount of 0 or 1 both give a single try, and
        // 3 gives up to three.
        int retry = 1;
        boolean result;
        do {
            result = netCheck(host, port, timeoutMilliSeconds);
            if (result) return result;
            log.info("Retry ping check[{}.{}: {}]", host, port, retry);
        } while (++retry <= retryCount);
        return result;
    }

    /**
     * Opens a TCP connection and closes it at once. Any IOException, such as a timeout, refusal or
     * unresolved host, counts as down.
     */
    private static boolean netCheck(String host, int port, int timeoutMilliSeconds) {
        try(Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), timeoutMilliSeconds);
        } catch (IOException e) {
            log.error("{}", e.getMessage());
            return false;
        }
        return true;
    }

}
