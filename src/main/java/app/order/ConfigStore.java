/*
 * Persists string key/value pairs in a Java Properties file inside an app-private directory, and
 * also holds an in-memory flag and a ContextCallback. Every read loads the whole file, and every
 * write loads it, changes it and rewrites it, so no values are kept in memory between calls.
 */
package app.order;

import android.content.Context;

import app.callback2.ContextCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class ConfigStore {


    public static ConfigStore instance;

    public Context mContext;

    public ContextCallback listener;
    public boolean sUpdateDex = false;


    public ConfigStore(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * The first call creates the shared instance; later calls return that instance and ignore
     * their Context argument.
     */
    public static ConfigStore getInstance(Context mContext) {
        if (instance == null) {
            instance = new ConfigStore(mContext);
            instance.mContext = mContext;
        }
        return instance;
    }



    public String getString(String key) {

        Properties prop = load();
        if (prop != null) {
            return prop.getProperty(key);
        }
        return "";
    }

    public void putString(String key, String val) {
        // Read-modify-write: the full property set is loaded, one key is set, and everything is
        // written back.
        Properties prop = load();
        prop.setProperty(key, val);
        save(prop);
    }


    /**
     * Reads the file "dadeconfig" inside the private directory "dadeconfig". On any exception,
     * such as a missing file, the returned Properties is empty rather than null.
     */
    public Properties load() {

        Properties props = new Properties();
        FileInputStream in = null;
        try {

            File file = mContext.getDir("dadeconfig", Context.MODE_PRIVATE);
            in = new FileInputStream(file.getPath() + File.separator + "dadeconfig");
            props.load(in);

        } catch (Exception e) {
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }

        return props;
    }


    public final void save(Properties prop) {
        FileOutputStream out = null;
        try {
            File file = mContext.getDir("dadeconfig", Context.MODE_PRIVATE);
            File file2 = new File(file, "dadeconfig");
            out = new FileOutputStream(file2);
            // Passing null adds no user comment line; store overwrites the file with every key in
            // prop.
            prop.store(out, null);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }


    public void clear() {
        Properties props = load();
        props.clear();
        save(props);
    }




    /**
     * Reports the sUpdateDex flag, which lives only in memory and is never written to the file.
     */
    public boolean isEnabled() {
        return this.sUpdateDex;
    }




    public ContextCallback getListener() {
        return listener;
    }


    public void setListener(ContextCallback listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.sUpdateDex = enabled;
    }
}
