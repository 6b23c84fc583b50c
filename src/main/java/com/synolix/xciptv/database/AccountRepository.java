/*
 * Looks up one stored account by id through its own DatabaseHelper, reading the server URL,
 * username and password columns of the accounts table into an Account.
 */
package com.synolix.xciptv.database;

import android.content.Context;
import android.database.Cursor;

import com.synolix.xciptv.model.Account;

public class AccountRepository {

    private final DatabaseHelper databaseHelper;

    public AccountRepository(Context context) {
        databaseHelper = new DatabaseHelper(context);
    }

    public Account getAccount(int id) {
        try (Cursor cursor = databaseHelper.getReadableDatabase().query("accounts", new String[]{"server_url", "username", "password"},
                "id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            // Indexes 0 to 2 follow the projection order above; when no row matches, the result is
            // null rather than an exception.
            return cursor.moveToFirst() ? new Account(id, cursor.getString(0), cursor.getString(1), cursor.getString(2)) : null;
        }
    }
}
