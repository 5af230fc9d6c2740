/*
 * Mutable bean for one payment request. It holds the amount in fen plus the server, role, order,
 * product, callback, extension and signature strings. No field is checked or given a default:
 * strings stay null until set and amount starts at 0. The class only carries the values between
 * the caller and whatever reads the getters.
 */
package cn.evtelix.core.entity;

public class SdkPayInfo {
	private int    amount;         //支付金额，单位为分
	private String serverId;          //支付端的游戏区服ID
	private String roleId;          //角色ID
	private String roleName;          //角色名称
	private String cpOrderId;          //接入方透传的订单号
	private String productId;          //商品ID
	private String cpCallbackUrl;          //接入方回调地址
	private String ext;          	   //接入方扩展字段
	private String orderSign;          //计费的支付签名

	public int getAmount() {
		return amount;
	}

	public String getCpCallbackUrl() {
		return cpCallbackUrl;
	}
	public String getCpOrderId() {
		return cpOrderId;
	}
	public String getExt() {
		return ext;
	}
	public String getOrderSign() {
		return orderSign;
	}
	public String getProductId() {
		return productId;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getServerId() {
		return serverId;
	}
	/**
	 * Amount is a whole count of fen, so a price of 6.48 yuan is passed as 648; nothing here
	 * rejects zero or negative values.
	 */
	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setCpCallbackUrl(String cpCallbackUrl) {
		this.cpCallbackUrl = cpCallbackUrl;
	}
	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
	public void setOrderSign(String orderSign) {
		this.orderSign = orderSign;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	@Override
	public String toString() {
		// orderSign is printed under the label cpSign, so log lines show the signature under that
		// key, not under the field's own name.
		return "SdkPayInfo{" +
				"amount=" + amount +
				", serverId='" + serverId + '\'' +
				", roleId='" + roleId + '\'' +
				", roleName='" + roleName + '\'' +
				", cpOrderId='" + cpOrderId + '\'' +
				", productId='" + productId + '\'' +
				", cpCallbackUrl='" + cpCallbackUrl + '\'' +
				", ext='" + ext + '\'' +
				", cpSign='" + orderSign + '\'' +
				'}';
	}
}
