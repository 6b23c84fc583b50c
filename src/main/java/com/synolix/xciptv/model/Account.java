/*
 * Holds one stored account's row id, server URL, username and password in final fields;
 * AccountRepository builds it from a row of the accounts table.
 */
package com.synolix.xciptv.model;

public class Account {

    private final int id;
    private final String serverUrl;
    private final String username;
    private final String password;

    public Account(int id, String serverUrl, String username, String password) {
        this.id = id;
        this.serverUrl = serverUrl;
        this.username = username;
        this.password = password;
    }

    public int getId() {
        return id;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
