/*
 * Carries one purchase as strings: price, product id and name, description and extra info, plus
 * the buying role. WanRequestHelper.getOrder sends each value as a form field, null as "", and
 * adds the role's fields when a role is set.
 */
package com.dalvibex.international.sdk.bean;

public class PayInfo {
    private String extraInfo;
    /**
     * Kept as text and sent as given; nothing here parses or checks the amount.
     */
    private String money;
    private String productId;
    private String productName;
    private String desc;
    private RoleInfo roleInfo;

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    @Override
    public String toString() {
        // The role prints in its map form, e.g. roleInfo={role_id=7, ...}, with "" for its null
        // fields.
        return "PayInfo{productId=" + productId + ", productName=" + productName + ", money=" + money
                + ", desc=" + desc + ", extraInfo=" + extraInfo + ", roleInfo=" + roleInfo + "}";
    }
}
