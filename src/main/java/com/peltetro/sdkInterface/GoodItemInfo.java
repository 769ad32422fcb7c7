/*
 * Mutable holder for a purchase passed from the game's Lua side to SDKDelegateAbstract.buy. Every
 * field, including the money amount, is a String, so any conversion to a number happens in the
 * code that reads it; unset fields are null.
 */
package com.peltetro.sdkInterface;

public class GoodItemInfo {
    /**
     * Kept as text exactly as given; Float.parseFloat("4.99") gives 4.99f, while text such as
     * "abc" throws NumberFormatException.
     */
    private String moneyAmount;
    private String productId;
    private String productName;
    private String sign;
    private String kid;
    private String gameUserName;
    private String gamePid;

    public String getMoneyAmount() {
        return moneyAmount;
    }

    public void setMoneyAmount(String moneyAmount) {
        this.moneyAmount = moneyAmount;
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

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getKid() {
        return kid;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public String getGameUserName() {
        return gameUserName;
    }

    public void setGameUserName(String gameUserName) {
        this.gameUserName = gameUserName;
    }

    public String getGamePid() {
        return gamePid;
    }

    public void setGamePid(String gamePid) {
        this.gamePid = gamePid;
    }
}
