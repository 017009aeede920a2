/*
 * Holds one cell of a fixed-depth quadtree over map coordinates. Its nodes live in one flat array,
 * stored level by level, and each level is a square grid in row-major order with rows running from
 * bottom to top. setChildren links a node to its four children in that array, gives each child its
 * index and splits this node's bound into four quadrants at its center. insertRenderObj then walks
 * down from a linked node and stores each render object at the deepest node whose quadrant fully
 * holds the object's minimum bounding rectangle. Nodes at depth QUADTREE_DEPTH - 1 are leaves and
 * never get children.
 */
package com.autonavi.indoor2d.sdk.render;

import com.autonavi.indoor2d.sdk.rendergeodef.Point2dFloat;
import com.autonavi.indoor2d.sdk.rendergeodef.Rect2dFloat;
import com.autonavi.indoor2d.sdk.rendergeodef.RenderGeoDef;

import java.util.ArrayList;

public class QuadtreeNode {

	//左0 右1，下0 上2
	public final static int LB = 0;

	public final static int RB = 1;
	
	public final static int LT = 2;
	
	public final static int RT = 3;
	
	/**
	 * Position of this node in the flat node array; it stays -1 until a parent's setChildren
	 * writes it.
	 */
	int mIndex = -1;
	
	/**
	 * Depth of this node, 0 at the root; comparing it with QUADTREE_DEPTH tells leaves apart from
	 * inner nodes.
	 */
	int mDepthvalue = 0;
	
	public Rect2dFloat mMapBoundRect = new Rect2dFloat();
	
	/**
	 * At a leaf this holds every object routed to it; at an inner node it holds only objects that
	 * no single child quadrant fully contains.
	 */
	public ArrayList<IndoorRenderObj> mRenderObjList = new ArrayList<IndoorRenderObj>();
	
	int[] mArrChildrenIndex = new int[4];
	
	public QuadtreeNode[] mChildren = new QuadtreeNode[4];
	
	//设置子节点
	public void setChildren(int nodeBegin, QuadtreeNode[] arrQuadtreeNode)
	{
		// Leaf level: there are no children, so all four links are reset.
		if(RenderGeoDef.QUADTREE_DEPTH == mDepthvalue + 1)
		{
			mArrChildrenIndex[LB] = 0;
			mArrChildrenIndex[RB] = 0;
			mArrChildrenIndex[LT] = 0;
			mArrChildrenIndex[RT] = 0;
			
			mChildren[LB] = null;
			mChildren[RB] = null;
			mChildren[LT] = null;
			mChildren[RT] = null;
			
			return;
		}
		
		//获取当前树节点相对于所处深度层的索引
		int tempIndex = (int)(mIndex - (nodeBegin - Math.pow(4, mDepthvalue)));
		if( 0 == mIndex )
		{
			tempIndex = 0;
		}
		
		//获取mDepthvalue这个深度的一行的个数
		int vN = (int)Math.pow(2, mDepthvalue + 1);
		int tN = (int)(vN * 0.5);
		//获取mDepthvalue这个深度的这个树节点的起始索引
		int tnodeBegin = tempIndex / tN * tN;
		//获取这个节点在全树中的真实索引
		tempIndex = nodeBegin + tnodeBegin * 4 + (tempIndex - tnodeBegin) * 2;
		
		// Example: depth 1, mIndex 2, nodeBegin 5 gives tempIndex 1, vN 4, tN 2, tnodeBegin 0, so
		// LB is 7 and the four children are 7, 8, 11 and 12.
		int LBIndexTemp = tempIndex;
		
		//获取子节点索引值
		mArrChildrenIndex[LB] = LBIndexTemp;
		mArrChildrenIndex[RB] = mArrChildrenIndex[LB] + 1;
		// The top children sit one full child row (vN) above the bottom ones.
		mArrChildrenIndex[LT] = mArrChildrenIndex[LB] + vN;
		mArrChildrenIndex[RT] = mArrChildrenIndex[LT] + 1;
		
		// arrQuadtreeNode must already hold a node at each computed index.
		mChildren[LB] = arrQuadtreeNode[mArrChildrenIndex[LB]];
		mChildren[RB] = arrQuadtreeNode[mArrChildrenIndex[RB]];
		mChildren[LT] = arrQuadtreeNode[mArrChildrenIndex[LT]];
		mChildren[RT] = arrQuadtreeNode[mArrChildrenIndex[RT]];
		
		mChildren[LB].mIndex = mArrChildrenIndex[LB];
		mChildren[RB].mIndex = mArrChildrenIndex[RB];
		mChildren[LT].mIndex = mArrChildrenIndex[LT];
		mChildren[RT].mIndex = mArrChildrenIndex[RT];
	
		//地图坐标范围
		float x = mMapBoundRect.xmin;
		float X = mMapBoundRect.xmax;
		float y = mMapBoundRect.ymin;
		float Y = mMapBoundRect.ymax;
		
		float Cx = x + mMapBoundRect.width() * 0.5f;
		float Cy = y + mMapBoundRect.height() * 0.5f;	
		
		// The child rectangles are written in place, and the edges at Cx and Cy are shared, so a
		// point on a split line lies in two quadrants.
		mChildren[LB].mMapBoundRect.setData(x, y, Cx, Cy);
		mChildren[RB].mMapBoundRect.setData(Cx, y, X, Cy);
		mChildren[LT].mMapBoundRect.setData(x, Cy, Cx, Y);
		mChildren[RT].mMapBoundRect.setData(Cx, Cy, X, Y);
	}
	
	//节点是否完全包含rect，包含边界
	public boolean isFullyContainRect(Rect2dFloat rect)
	{
		return mMapBoundRect.isFullyContainRect(rect);
	}
	
	//节点是否包含点，包含边界
	public boolean isContainPoint(Point2dFloat pt)
	{
		return mMapBoundRect.isContainPoint(pt);
	}
	
	//将渲染对象插入到四叉树节点中
	public int insertRenderObj(IndoorRenderObj iro)
	{
		//获取最小外包矩形
		Rect2dFloat mbr = iro.mIndoorObj.mMinBoundRect;
		
		//如果此节点没有子节点
		if(RenderGeoDef.QUADTREE_DEPTH == mDepthvalue + 1)
		{
			//就把她插入到这个节点中
			mRenderObjList.add(iro);
			
			// Returns the index of the node that now holds the object.
			return mIndex;
		}
		else
		{
			//判断矩形在那个子象限
			int zx = LB;
			
			//判断在哪个象限
			if(mChildren[LB].isFullyContainRect(mbr)){
				
				// Children are tried in the order LB, RB, LT, RT, so a zero-width object lying
				// exactly on the split line goes to the first child that holds it.
				zx = LB;
			}
			else if(mChildren[RB].isFullyContainRect(mbr))
			{
				zx = RB;
			}
			else if(mChildren[LT].isFullyContainRect(mbr))
			{
				zx = LT;
			}
			else if(mChildren[RT].isFullyContainRect(mbr))
			{
				zx = RT;
			}
			else
			{
				//当前节点比较匹配，把要插入的矩形插入到当前节点中
				mRenderObjList.add(iro);
				
				// This branch is also reached at the root for objects outside its bound, so such
				// objects stay at the root; an inner node must have been linked by setChildren, or
				// the tests above fail on null children.
				return mIndex;
			}
			
			//递归插入到子象限，返回插入节点的索引
			return mChildren[zx].insertRenderObj(iro);
		}
	}
	
	public void clear()
	{
		// Unlinks the children and empties this node's list but keeps mIndex, mDepthvalue and the
		// bound, so setChildren must run again before an inner node accepts inserts.
		mArrChildrenIndex[LB] = 0;
		mArrChildrenIndex[RB] = 0;
		mArrChildrenIndex[LT] = 0;
		mArrChildrenIndex[RT] = 0;
		
		mChildren[LB] = null;
		mChildren[RB] = null;
		mChildren[LT] = null;
		mChildren[RT] = null;	
		
		if(null != mRenderObjList){
			
			mRenderObjList.clear();	
		}	
	}

	/**
	 * Recomputes the four child quadrants from this node's bound and gives each child a new
	 * rectangle object instead of writing into the old one; the children must already be linked.
	 */
	public void setChildrenMapBound(int nodeBegin) 
	{
		if(RenderGeoDef.QUADTREE_DEPTH == mDepthvalue + 1)
		{
			return;
		}
		
		//地图坐标范围
		float x = mMapBoundRect.xmin;
		float X = mMapBoundRect.xmax;
		float y = mMapBoundRect.ymin;
		float Y = mMapBoundRect.ymax;
		
		float Cx = x + mMapBoundRect.width() * 0.5f;
		float Cy = y + mMapBoundRect.height() * 0.5f;	
		
		mChildren[LB].mMapBoundRect = new Rect2dFloat(x, y, Cx, Cy);
		mChildren[RB].mMapBoundRect = new Rect2dFloat(Cx, y, X, Cy);
		mChildren[LT].mMapBoundRect = new Rect2dFloat(x, Cy, Cx, Y);
		mChildren[RT].mMapBoundRect = new Rect2dFloat(Cx, Cy, X, Y);
	}
}
