package com.minemex.twinscamera;

import android.app.IntentService;
import android.content.Intent;

import com.minemex.twinscamera.database.AppsAdTable;
import com.minemex.twinscamera.database.SaveConfigId;
import com.minemex.twinscamera.utils.Apis;
import com.minemex.twinscamera.utils.ConnectionDetector;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Started on the first launch and by the half-hourly alarm. When the ad server's config id differs from the
 * saved one, it empties the cached ads and the saved id, so that the next start of MainActivity fetches the new set.
 */
public class TimeService extends IntentService {

    public TimeService() {
        super("TimeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!new ConnectionDetector(this).isConnectingToInternet()) {
            return;
        }
        SaveConfigId saveconfig = new SaveConfigId();
        try {
            String configid = new JSONObject(new GetParser().SentData(Apis.api_config)).getString("config_id");
            String saved = saveconfig.getConfigId(this);
            if (saved != null && !saved.equals(configid)) {
                new AppsAdTable().delete(this);
                saveconfig.deleteConfig(this);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }
}
