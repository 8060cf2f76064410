package garlalin.application;

import AppServer.basic.Session;
import AppServer.business_logic.Application;

import java.nio.file.Path;
import java.util.Hashtable;

/*
 * Does the host's part for the tests: registers the module on an Application and makes sessions
 * with the given root_dir.
 */
class Host {
  /**
   * Each Host has its own Application, so registrations and expiry dates set in one test do not
   * reach another.
   */
  final Application application = new Application();
  final WoWBaseModuleApplication module = new WoWBaseModuleApplication();
  final Hashtable params = new Hashtable();

  Host(Path rootDir) {
    application.registerModuleApplication("garlalin", module);
    params.put("root_dir", rootDir.toString());
  }

  /**
   * Every session holds this same params table, so a later put shows in all of them.
   */
  Session session(int companyID, int languageID, long... permissionCode) {
    return new Session(1, companyID, languageID, permissionCode, params);
  }
}
