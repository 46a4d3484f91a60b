/*
 * Entry point that only prints a fixed message to standard output.
 */
package com.torvaren.common;

public class NetworkMain {

    public static void main(String[] args) {
        System.out.printf("com.torvaren.common.network!");
    }

}
