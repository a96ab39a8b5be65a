package app.callbacks;

import android.util.Log;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ActivityCompat;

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
        // A denied entry that may still be asked for relaunches the request for the whole
        // permissions set; one denied for good is answered at once, so it is not asked again.
        boolean mayAsk = false;
        for (Map.Entry<String, Boolean> entry : permissions.entrySet()) {
            mayAsk |= !entry.getValue() && ActivityCompat.shouldShowRequestPermissionRationale(registration, entry.getKey());
        }
        if (mayAsk) {
            Log.d("PERMISSIONS", "At least one of the permissions was not granted, launching again...");
            registration.permissionLauncher.launch(registration.permissions, null);
        }
    }
}
