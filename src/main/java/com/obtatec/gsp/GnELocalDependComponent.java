/*
 * Gives each local component constant an integer id, read back through getValue.
 */
package com.obtatec.gsp;

/**
 * 本地依赖组件id，与gn_component_config.json里的id对应
 */
public enum GnELocalDependComponent {
	GNSERVICE(3);

	private final int mValue;

	GnELocalDependComponent(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}
}
