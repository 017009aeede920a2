/*
 * Lists render categories with integer codes that match the RenderGeoDef constants of the same
 * names; the code can only be read through toString.
 */
package com.autonavi.indoor2d.sdk.rendergeodef;

public enum RenderType {
	
	NONE(-1),
	BUILDING(0),
	FLOOR(1),
	FUNCAREA(2),
	PUBPOINT(3);
	
	private int nCode;

	private RenderType(int nCode) {
		this.nCode = nCode;
	}
	
	@Override
	public String toString() {
		return "枚举渲染类型：" + this.nCode;
	}

}
