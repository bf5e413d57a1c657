// Stand-in for the NaNo SDK's role report (the SDK is not available here).
package com.lanrinex.nanobox.param;

public class UserExtraData {
    public int dataType, moneyNum, serverID, vip;
    public long roleCreateTime, roleLevelUpTime;
    public String roleID, roleName, roleLevel, serverName;

    public void setDataType(int dataType) { this.dataType = dataType; }
    public void setMoneyNum(int moneyNum) { this.moneyNum = moneyNum; }
    public void setRoleCreateTime(long roleCreateTime) { this.roleCreateTime = roleCreateTime; }
    public void setRoleID(String roleID) { this.roleID = roleID; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setRoleLevelUpTime(long roleLevelUpTime) { this.roleLevelUpTime = roleLevelUpTime; }
    public void setServerID(int serverID) { this.serverID = serverID; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setVip(int vip) { this.vip = vip; }
}
