/*
 * Plain holder for start-up options: the corner or side used for the floating button, whether
 * requests go by domain or IP, and screen orientation. The setters store values without checks, so
 * floatPosition can fall outside the six FLOAT_POSITION constants.
 */
package cn.evtelix.core.entity;

public class SdkInitInfo {

	/**常量：调用浮标的位置*/
	public static final int FLOAT_POSITION_LEFT_TOP = 0;
	public static final int FLOAT_POSITION_RIGHT_TOP = 1;
	public static final int FLOAT_POSITION_LEFT_BOTTOM = 2;
	public static final int FLOAT_POSITION_RIGHT_BOTTOM = 3;
	public static final int FLOAT_POSITION_LEFT_CENTER = 4;
	public static final int FLOAT_POSITION_RIGHT_CENTER = 5;
	
	/**值：调用浮标的位置*/
	private int floatPosition;
	/**值：发起接口请求时使用域名还是IP地址，默认使用Domain */
	private int ipModel;//0：Domain 1：Ip
	/**值：是否为横屏:横屏为 true,竖屏为 false */
	private boolean isLandscape;

	
	public int getFloatPosition() {
		return floatPosition;
	}
	public int getIpModel() {
		return ipModel;
	}
	public boolean isLandscape() {
		return isLandscape;
	}

	public void setFloatPosition(int floatPosition) {
		this.floatPosition = floatPosition;
	}
	/**
	 * Accepts any int; if never set, the field stays 0, which is the Domain mode.
	 */
	public void setIpModel(int ipModel) {
		this.ipModel = ipModel;
	}
	public void setLandscape(boolean isLandscape) {
		this.isLandscape = isLandscape;
	}	
}
