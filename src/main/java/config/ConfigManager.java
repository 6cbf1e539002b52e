package config;

/**
 * The app's run-time switches, one instance per process.
 */
public class ConfigManager {

    private static ConfigManager instance;

    public boolean enabled;
    public boolean purchaseStarted;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }
}
