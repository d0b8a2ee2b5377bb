/*
 * Stands in for the TreeNodeLabel annotation of Hongyang's tree ListView code (com.zhy.tree), which no
 * registry serves. Marks the field that holds a tree node's label.
 */
package com.zhy.tree.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TreeNodeLabel {
}
