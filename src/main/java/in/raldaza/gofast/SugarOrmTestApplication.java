/*
 * Sets up the app's local ORM database when the process starts by creating the schema, and wraps
 * the base context with English as the locale through LocalHelper.
 */
package in.raldaza.gofast;

import android.content.Context;
import android.content.res.Configuration;

import com.orm.SchemaGenerator;
import com.orm.SugarApp;
import com.orm.SugarContext;
import com.orm.SugarDb;

import in.raldaza.gofast.Utility.LocalHelper;

public class SugarOrmTestApplication extends SugarApp {
    public void onCreate() {
        super.onCreate();
        SugarContext.init(getApplicationContext());
        // Runs after SugarContext.init on every launch, so the schema is built from the registered
        // model classes before any screen reads the cart.
        new SchemaGenerator(this).createDatabase(new SugarDb(this).getDB());
    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocalHelper.onAttach(base, "en"));
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onLowMemory() {
        super.onLowMemory();
    }

    public void onTerminate() {
        super.onTerminate();
        // Releases the ORM context after the framework's own teardown.
        SugarContext.terminate();
    }
}
