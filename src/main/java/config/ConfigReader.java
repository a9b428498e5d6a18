/*
 * Loads assets/config.properties into a lazily created singleton and answers lookups from it. init
 * must run first, because load opens the asset through the stored context and would throw
 * NullPointerException before it is set. A missing or unreadable file only prints a stack trace,
 * and lookups then return null.
 */
package config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the key/value settings in assets/config.properties.
 */
public class ConfigReader {

    private static ConfigReader instance;
    private final Properties properties = new Properties();
    private Context context;

    public static ConfigReader getInstance() {
        if (instance == null) {
            instance = new ConfigReader();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        load();
    }

    public static void load() {
        ConfigReader reader = getInstance();
        try (InputStream in = reader.context.getAssets().open("config.properties")) {
            reader.properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the key is absent.
     */
    public String getValue(String key) {
        return properties.getProperty(key);
    }

    public static String get(String key) {
        return getInstance().getValue(key);
    }
}
