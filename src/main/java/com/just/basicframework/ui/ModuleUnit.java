/*
 * Holds one module tile's display data: a name, a tips text and an int icon id. Being Serializable
 * lets ModuleMgrView pass a page's list through a fragment's argument Bundle.
 */
package com.just.basicframework.ui;

import java.io.Serializable;

public class ModuleUnit implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String tipsInfo;
	private int iconId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTipsInfo() {
		return tipsInfo;
	}

	public void setTipsInfo(String tipsInfo) {
		this.tipsInfo = tipsInfo;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	@Override
	public String toString() {
		return "ModuleUnit [name=" + name + ", tipsInfo=" + tipsInfo
				+ ", iconId=" + iconId + "]";
	}
}
