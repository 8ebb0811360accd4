/*
 * Stand-in for the TalkingData game-analytics account (TDGAAccount): one current account whose
 * attributes are kept in memory and written to the log under the tag "TalkingData".
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {

    public enum AccountType {
        ANONYMOUS, REGISTERED
    }

    private final String accountId;
    private AccountType accountType = AccountType.ANONYMOUS;
    private int level;
    private String gameServer;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        Log.i(TalkingDataGA.TAG, "setAccount " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setAccountType(AccountType type) {
        accountType = type;
        Log.i(TalkingDataGA.TAG, "account " + accountId + " type=" + accountType);
    }

    public void setLevel(int level) {
        this.level = level;
        Log.i(TalkingDataGA.TAG, "account " + accountId + " level=" + this.level);
    }

    public void setGameServer(String gameServer) {
        this.gameServer = gameServer;
        Log.i(TalkingDataGA.TAG, "account " + accountId + " server=" + this.gameServer);
    }
}
