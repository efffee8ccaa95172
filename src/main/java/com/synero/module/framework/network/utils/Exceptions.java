/*
 * Throws IllegalArgumentException with the given message, so a call never returns normally.
 */
package com.synero.module.framework.network.utils;

public class Exceptions {
    public static void illegalArgument(String msg) {
        throw new IllegalArgumentException(msg);
    }
}
