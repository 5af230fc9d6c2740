package cn.evtelix.core.entity;

/**
 * This class does not use its ROLE_ constants itself; roleLevel is taken as given with no range check.
 */
public class SdkRoleInfo {
	
	/**常量：角色处于创建角色状态*/
	public static final int ROLE_CREATE = 0;
	/**常量：角色处于进入游戏状态*/
	public static final int ROLE_LOGIN = 1;
	/**常量：角色处于升级状态*/
	public static final int ROLE_LEVEL_UP = 2;
	
	private String roleId;//角色id
	private String roleName;//角色名称
	private int roleLevel;//角色等级
	public String getRoleId() {
		return roleId;
	}
	public int getRoleLevel() {
		return roleLevel;
	}
	public String getRoleName() {
		return roleName;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	@Override
	public String toString() {
		return "SdkRoleInfo{" +
				"roleId='" + roleId + '\'' +
				", roleName='" + roleName + '\'' +
				", roleLevel=" + roleLevel +
				'}';
	}
}
