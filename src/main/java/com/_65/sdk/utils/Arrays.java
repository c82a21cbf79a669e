package com._65.sdk.utils;

public class Arrays {

    /** Whether the array holds an element equal to value. */
    public static <T> boolean contain(T[] array, T value) {
        for (T element : array) {
            if (element.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
