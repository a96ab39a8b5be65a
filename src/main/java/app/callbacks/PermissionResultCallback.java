package app.callbacks;

import android.util.Log;

import java.util.Map;
import java.util.Objects;

import nsdl.npslite.activity.Registration;

public final class PermissionResultCallback implements a.a.e.b_2 {

    public final Registration registration;

    public PermissionResultCallback(Registration registration) {
        this.registration = registration;
    }

    @Override
    public final void a(Object object) {
        Registration registration = this.registration;
        Map<String, Boolean> permissions = (Map<String, Boolean>) object;

        Objects.requireNonNull(registration);
        Log.d("PERMISSIONS", "Launcher result: " + permissions.toString());
        // Any denied entry relaunches the request for the whole permissions set, so each new
        // denial prompts again.
        if (permissions.containsValue(false)) {
            Log.d("PERMISSIONS", "At least one of the permissions was not granted, launching again...");
            registration.permissionLauncher.a(registration.permissions, null);
        }
    }
}
