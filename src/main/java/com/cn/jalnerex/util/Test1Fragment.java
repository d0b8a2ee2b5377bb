/*
 * Declares an empty public class with no fields or methods.
 */
package com.cn.jalnerex.util;

public class Test1Fragment {
}
