/*
 * Handles intents on the IntentService worker thread. It constructs a UiHelper with the
 * application context, then reads the "method_name" extra. When that extra contains "-", it splits
 * it into a method name and a tag; otherwise the whole extra is taken as the method name. Any
 * exception is swallowed.
 */
package nsdl.npslite.service;

import android.app.IntentService;
import android.content.Intent;

import app.util.UiHelper;

public class CapitalService extends IntentService {

    public CapitalService()
    {
        super("Empty Constructor");
    }

    @Override
    public void onHandleIntent(Intent intent) {

        new UiHelper(getApplicationContext());

        try {
                if (intent.getStringExtra("method_name") != null) {
                    if (intent.getStringExtra("method_name").contains("-")) {

                        // For "load-home", methodName is "load" and tag is "home". For "load-",
                        // split drops the trailing empty part, so index [1] throws, and the catch
                        // below swallows it.
                        String methodName = intent.getStringExtra("method_name").split("-")[0];
                        String tag = intent.getStringExtra("method_name").split("-")[1];

                    } else {

                        String methodName = intent.getStringExtra("method_name");

                    }

                }




        } catch (Exception e) {

        }

    }



}
