/*
 * Lazily created process-wide singleton that carries the current AccountData; creation is
 * synchronized, writes go through a shared lock and reads take none.
 */
package app.util;

import android.util.Log;

public class ApplicationHelper {

    public AccountData accountData;
    public static ApplicationHelper instance;
    public static final Object lock = new Object();

    public static synchronized ApplicationHelper getInstance() {
        if (instance == null) {
            instance = new ApplicationHelper();
            Log.d("ApplicationHelper", "Instance of Aplication Helper created");
        }
        return instance;
    }

    public AccountData getAccountData() {
        return accountData;
    }

    /**
     * Writes to the static instance, so getInstance must have run first.
     */
    public void setAccountData(AccountData accountData) {
        synchronized (lock) {
            instance.accountData = accountData;
        }
    }
}
