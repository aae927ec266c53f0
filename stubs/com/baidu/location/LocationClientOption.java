// Stand-in for the Baidu location SDK's options: the coordinate system of the fixes; the address is never given.
package com.baidu.location;

public class LocationClientOption {
	private String coorType;

	public void setCoorType(String coorType) { this.coorType = coorType; }
	public String getCoorType() { return coorType; }
	public void setIsNeedAddress(boolean isNeedAddress) {}
}
