/*
 * Wraps a ModuleUnit in a java.util.EventObject, whose constructor rejects a null source.
 */
package com.just.basicframework.event;

import com.just.basicframework.ui.ModuleUnit;

import java.util.EventObject;

/**
 * A click on a module; getSource() is the ModuleUnit.
 */
public class ModuleClickEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public ModuleClickEvent(ModuleUnit source) {
		super(source);
	}
}
