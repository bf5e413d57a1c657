// Stand-in for the NaNo SDK's payment parameters (the SDK is not available here).
package com.lanrinex.nanobox.param;

public class PayParams {
    public int buyNum, coinNum, price, roleLevel, vip;
    public String extData, productId, productName, productDesc, roleId, roleName, serverId, serverName, orderNo, orderName;

    public void setBuyNum(int buyNum) { this.buyNum = buyNum; }
    public void setCoinNum(int coinNum) { this.coinNum = coinNum; }
    public void setExtData(String extData) { this.extData = extData; }
    public void setPrice(int price) { this.price = price; }
    public void setProductId(String productId) { this.productId = productId; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setVip(int vip) { this.vip = vip; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public void setOrderName(String orderName) { this.orderName = orderName; }
}
