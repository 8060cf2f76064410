// Stand-in for the host application server (not its code): just what the garlalin module uses.
package AppServer.basic;

public class ModuleManager {
  // The setting as it is; "" for a missing one, since callers make a File of it.
  public static String prepareURL(String url) {
    return url == null ? "" : url;
  }
}
