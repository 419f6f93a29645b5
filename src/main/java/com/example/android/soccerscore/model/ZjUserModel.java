/*
 * A serializable holder of three strings: a username, a cpType and a money amount. Amounts are
 * kept as text, so formatting and arithmetic are left to callers.
 */
package com.example.android.soccerscore.model;

import java.io.Serializable;

public class ZjUserModel implements Serializable {

    String username;
    String cpType;
    String money;

    /**
     * The only constructor takes all three values. The class has no no-argument constructor, so
     * building one always supplies every field.
     */
    public ZjUserModel(String username, String cpType, String money) {
        this.username = username;
        this.cpType = cpType;
        this.money = money;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCpType() {
        return cpType;
    }

    public void setCpType(String cpType) {
        this.cpType = cpType;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
