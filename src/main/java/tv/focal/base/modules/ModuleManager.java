/*
 * Keeps one process-wide map from route keys to classes, filled by addModule and queried by
 * contain before code launches or fetches a module.
 */
package tv.focal.base.modules;

import java.util.HashMap;
import java.util.Map;

public class ModuleManager {

  private static final class ModuleManagerHolder {
    private static final ModuleManager INSTANCE = new ModuleManager();
  }

  private Map<String, Class> mModules;

  private ModuleManager() {
    mModules = new HashMap<>();
  }

  public static ModuleManager getManager() {
    return ModuleManagerHolder.INSTANCE;
  }

  public ModuleManager addModule(String key, Class clazz) {
    // A repeated key replaces the earlier class, and a null class makes contain report false.
    mModules.put(key, clazz);
    return this;
  }

  public Class getModule(String name) {
    return mModules.get(name);
  }

  public boolean contain(String name) {
    return getModule(name) != null;
  }
}
