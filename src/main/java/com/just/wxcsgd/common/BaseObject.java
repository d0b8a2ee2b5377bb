package com.just.wxcsgd.common;

/**
 * Common root class of the framework's objects.
 */
public class BaseObject {
}
