/*
 * Holds a player role's details as strings and renames them, through toMap(), to the snake_case
 * keys that WanRequestHelper.uploadRole and getOrder send as form fields. The fields have plain
 * getters and setters with no checks.
 */
package com.dalvibex.international.sdk.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class RoleInfo {
    private String balance;
    private String createTime;
    private String levelTime;
    private String partyName;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String vip;
    private String zoneId;
    private String zoneName;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLevelTime() {
        return levelTime;
    }

    public void setLevelTime(String levelTime) {
        this.levelTime = levelTime;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    /**
     * The role fields under the names the server takes; used for the form fields and the kept
     * role JSON. A null field becomes "".
     */
    public Map<String, String> toMap() {
        // LinkedHashMap keeps insertion order, so form fields and the printed form follow this
        // order, role_id first and level_time last.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("role_id", roleId);
        map.put("role_name", roleName);
        map.put("role_level", roleLevel);
        map.put("zone_id", zoneId);
        map.put("zone_name", zoneName);
        map.put("vip", vip);
        map.put("balance", balance);
        map.put("party_name", partyName);
        map.put("create_time", createTime);
        map.put("level_time", levelTime);
        // Nulls are swapped in place through setValue, which changes no keys and so is allowed
        // during iteration; e.g. a role with only roleId "7" maps every other key to "".
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue() == null) {
                entry.setValue("");
            }
        }
        return map;
    }

    @Override
    public String toString() {
        // Builds a fresh map on each call, e.g. {role_id=7, role_name=, ...}, so a later setter
        // change shows in the next print.
        return toMap().toString();
    }
}
