/*
 * Pairs one shop's details with the list of OffsetPoints that trace its outline.
 */
package com.autonavi.indoor2d.sdk.binary;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop
 *
 */
public class Shop {
	private ShopInfo mShopInfo = null;
	private List<OffsetPoint> mShopOutlineList = new ArrayList<OffsetPoint>();

	public Shop() {
	}

	/**
	 * The list is kept by reference, not copied, so later changes the caller makes to it show up
	 * here; passing null replaces the empty default list.
	 */
	public Shop(ShopInfo shopInfo, List<OffsetPoint> shopOutlineList) {
		this.mShopInfo = shopInfo;
		this.mShopOutlineList = shopOutlineList;
	}

	public ShopInfo getShopInfo() {
		return mShopInfo;
	}
	public void setShopInfo(ShopInfo shopInfo) {
		this.mShopInfo = shopInfo;
	}
	public List<OffsetPoint> getShopOutlineList() {
		return mShopOutlineList;
	}
	public void setShopOutlineList(List<OffsetPoint> shopOutlineList) {
		this.mShopOutlineList = shopOutlineList;
	}
}
