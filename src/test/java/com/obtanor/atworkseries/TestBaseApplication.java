package com.obtanor.atworkseries;

import com.obtanor.atworkseries.database.AppDatabase;

import java.lang.reflect.Field;

/**
 * Robolectric uses this in place of BaseApplication in tests. Each test has its own data folder,
 * so the database singleton left by the previous test is dropped before the app opens its own.
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        try {
            Field instance = AppDatabase.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
