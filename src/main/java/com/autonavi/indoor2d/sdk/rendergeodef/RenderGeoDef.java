/*
 * Shared constants: the quadtree depth and several small sets of integer codes whose values
 * overlap, so a code only makes sense within its own set.
 */
package com.autonavi.indoor2d.sdk.rendergeodef;

public class RenderGeoDef {
	//四叉树最大深度
	public final static int QUADTREE_DEPTH = 4;
	
	public final static int NONE = -1;
	public final static int POINT = 0;
	public final static int LINE = 1;
	public final static int POLYGON = 2;
	public final static int NC_LINE = 3;
	public final static int MODELPOLYGON = 4;
	public final static int MODELLINE = 5;
	public final static int MODELPOINT = 6;
	/**
	 * These codes match RenderType (0 to 3) and reuse the values of the geometry codes above.
	 */
	public final static int BUILDING = 0;
	public final static int FLOOR = 1;
	public final static int FUNCAREA = 2;
	public final static int PUBPOINT = 3;
	public final static int RENDERLVS = 5;
	public final static boolean ARROW_SOLID = false;
	
	public final static int DINDOOR_ID_TYPE_FUNC = 1;
	public final static int DINDOOR_ID_TYPE_PUB= 2;
	
}
