/*
 * Declares an empty public class that has no fields or methods.
 */
package com.belsaro.leader.data;

public class DataBuffer {
}
