/*
 * Mutable holder of the player's role data handed to SDKDelegateAbstract.setRoleData; the three
 * fields are strings that stay null until set.
 */
package com.peltetro.sdkInterface;

public class RoleInfo {
    private String kingdom;
    private String playerName;
    private String pid;

    public String getKingdom() {
        return kingdom;
    }

    public void setKingdom(String kingdom) {
        this.kingdom = kingdom;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
