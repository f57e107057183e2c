/*
 * Gives each component constant an integer id, read back through getValue.
 */
package com.obtatec.gsp;

/**
 * 组件id，与gn_component_config.json里的id对应
 */
public enum GnEDependComponent {
	ACCOUNT(2);

	private final int mValue;

	GnEDependComponent(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}
}
