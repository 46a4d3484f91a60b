/*
 * Checks that NetworkMain.main, given no arguments, prints exactly its one message to standard
 * output. It does so by capturing System.out in a byte buffer during the call.
 */
package com.torvaren.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class NetworkMainTest {

    @Test
    void printsItsMessage() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            NetworkMain.main(new String[0]);
        } finally {
            // Restoring System.out in finally means a throwing main cannot leave later tests
            // printing into the buffer.
            System.setOut(out);
        }
        assertEquals("com.torvaren.common.network!", printed.toString());
    }

}
