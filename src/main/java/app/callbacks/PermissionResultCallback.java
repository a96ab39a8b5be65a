package app.callbacks;

import android.util.Log;

import androidx.activity.result.ActivityResultCallback;

import java.util.Map;
import java.util.Objects;

import nsdl.npslite.activity.Registration;

public final class PermissionResultCallback implements ActivityResultCallback {

    public final Registration registration;

    public PermissionResultCallback(Registration registration) {
        this.registration = registration;
    }

    @Override
    public final void onActivityResult(Object object) {
        Registration registration = this.registration;
        Map<String, Boolean> permissions = (Map<String, Boolean>) object;

        Objects.requireNonNull(registration);
        Log.d("PERMISSIONS", "Launcher result: " + permissions.toString());
        // Any denied entry relaunches the request for the whole permissions set, so each new
        // denial prompts again.
        if (permissions.containsValue(false)) {
            Log.d("PERMISSIONS", "At least one of the permissions was not granted, launching again...");
            registration.permissionLauncher.launch(registration.permissions, null);
        }
    }
}
