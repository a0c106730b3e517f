// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location), which no
// registry serves: the request options. The stand-in has one fixed source, so it only keeps them.
package com.baidu.location;

public class LocationClientOption {

	int priority;
	String addrType;
	String coorType;
	int scanSpan;
	boolean cacheDisabled;
	boolean poiExtraInfo;

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void disableCache(boolean disable) {
		this.cacheDisabled = disable;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}
}
