/*
 * Checks the flat list of manual names and paths, the manual tree built from folders, and the help
 * documents of type -32. Two temporary folders let the handbook and AU settings point away from
 * root_dir; both are system properties and are cleared after each test. manuals() must run first
 * because it sets host and session, and registering an au_module afterwards on the same host
 * changes what the next call returns.
 */
package garlalin.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import AppServer.basic.Session;
import AppServer.business_logic.Application;
import AppServer.business_logic.ModuleApplication;
import AppServer.interface_logic.InternalFunctionDocumentProviderInterface;
import AppServer.interface_logic.InternalManualProviderInterface;
import AppServer.interface_logic.ManualInfo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ManualsTest {

  @TempDir
  Path root;

  @TempDir
  Path elsewhere;

  Host host;
  Session session;

  @AfterEach
  void clearSettings() {
    System.clearProperty("basic_system.handbook");
    System.clearProperty("au_module.manual_base");
  }

  /**
   * Creates an empty file with its folders and returns the path that the tests compare with the
   * module's answers; a file that already exists makes Files.createFile throw.
   */
  String pdf(Path dir, String relative) throws IOException {
    Path file = dir.resolve(relative);
    Files.createDirectories(file.getParent());
    return Files.createFile(file).toString();
  }

  InternalManualProviderInterface manuals(int companyID, int languageID) {
    host = new Host(root);
    session = host.session(companyID, languageID, 0, 0);
    return host.module;
  }

  /**
   * A bare ModuleApplication is enough, because the tests expect the Kombi manual to appear once
   * any module is registered under this name.
   */
  void registerAUModule() {
    host.application.registerModuleApplication("au_module", new ModuleApplication());
  }

  @Test
  void manualListHoldsThePdfsOfRootDirHelp() throws Exception {
    String handbook = pdf(root, "help/Handbuch.pdf");
    // The Kombi file lies in the same folder but is not listed until au_module is registered.
    pdf(root, "help/Handbuch_AU_Kombi.pdf");
    InternalManualProviderInterface manuals = manuals(1, 1);

    assertEquals(Set.of("#manual#"), Set.of(manuals.getManualDisplayNames(session, host.params, null)));
    assertEquals(handbook, manuals.getManualPath("#manual#", session, host.params, null));
    // An unknown display name gives an empty string, not null.
    assertEquals("", manuals.getManualPath("#manual# PPC", session, host.params, null));

    registerAUModule();
    assertEquals(Set.of("#manual#", "#manual# AU Kombi"), Set.of(manuals.getManualDisplayNames(session, host.params, null)));
  }

  @Test
  void manualListSettingsReplaceRootDirAndAddTheInternationalAUManual() throws Exception {
    pdf(root, "help/Handbuch.pdf");
    String snooper = pdf(elsewhere, "help/Manual_Snooper_BT.pdf");
    String international = pdf(elsewhere, "au/Handbuch_AU_INT.pdf");
    // With both settings, root_dir's handbook drops out: the names come from the help subfolder of
    // the handbook setting and from the AU base.
    System.setProperty("basic_system.handbook", elsewhere.toString());
    System.setProperty("au_module.manual_base", elsewhere.resolve("au").toString());
    InternalManualProviderInterface manuals = manuals(1, 1);

    assertEquals(Set.of("#manual# Snooper BT", "#manual# AU"), Set.of(manuals.getManualDisplayNames(session, host.params, null)));
    assertEquals(snooper, manuals.getManualPath("#manual# Snooper BT", session, host.params, null));
    assertEquals(international, manuals.getManualPath("#manual# AU", session, host.params, null));
  }

  @Test
  void noManualsInAnEmptyFolder() throws Exception {
    assertFalse(manuals(1, 1).manualsAvailable(session, host.params, null));
  }

  /**
   * Keyed by structure path, so a second manual with the same path would replace the first.
   */
  Map<String,String> tree() throws Exception {
    Map<String,String> tree = new TreeMap<String,String>();
    for (ManualInfo info : host.module.getManualInfos(session, host.params, null))
      tree.put(info.structurePath, info.filePath);
    return tree;
  }

  @Test
  void manualTreeNamesKnownFilesAndWalksSubFolders() throws Exception {
    String handbook = pdf(root, "wow_base_module/basic_system/help/Handbuch.pdf");
    // Files with unknown names stay out of the tree, but files in subfolders are taken whatever
    // their name, with the first folder wrapped in # marks and the extension dropped.
    pdf(root, "wow_base_module/basic_system/help/Unbekannt.pdf");
    String tool = pdf(root, "wow_base_module/basic_system/help/Werkzeuge/Drehmoment/Tabelle.pdf");
    String kombi = pdf(root, "au_module/help/Handbuch_AU_Kombi.pdf");
    String international = pdf(elsewhere, "Handbuch_AU_INT.pdf");
    System.setProperty("au_module.manual_base", elsewhere.toString());
    manuals(1, 1);

    // Map.of equality demands exactly these three entries before au_module is registered, and the
    // international AU file comes from the AU base setting.
    assertEquals(Map.of("#manuals#/WOW! Software", handbook,
                        "#Werkzeuge#/Drehmoment/Tabelle", tool,
                        "#manuals#/#EMISSION#", international), tree());

    registerAUModule();
    assertEquals(kombi, tree().get("#manuals#/AU Kombi"));
  }

  Map<String,Application.FUNCTION_DOCUMENT> helpDocuments(int companyID, int languageID) throws Exception {
    // The cast works because the module also implements the function document interface; only type
    // -32 entries are kept, keyed by name.
    InternalFunctionDocumentProviderInterface provider = (InternalFunctionDocumentProviderInterface) manuals(companyID, languageID);
    Map<String,Application.FUNCTION_DOCUMENT> documents = new TreeMap<String,Application.FUNCTION_DOCUMENT>();
    for (Application.FUNCTION_DOCUMENT doc : provider.getFunctionDocuments(new Application.DOCUMENT[0], session, host.params, null))
      if (doc.getType() == -32)
        documents.put(doc.getName(), doc);
    return documents;
  }

  @Test
  void helpDocumentsLinkTheirPdfs() throws Exception {
    // Help documents come from garlalin/basic_system/help under root_dir, while the flat manual
    // list reads root_dir/help.
    pdf(root, "garlalin/basic_system/help/Handbuch.pdf");
    pdf(root, "garlalin/basic_system/help/update_news.pdf");
    pdf(root, "garlalin/basic_system/help/Manual_plate_selection.pdf");
    pdf(root, "garlalin/basic_system/help/Unbekannt.pdf");

    Map<String,Application.FUNCTION_DOCUMENT> documents = helpDocuments(1, 1);
    assertEquals(Set.of("WOW! Software", "#update#"), documents.keySet());
    Application.FUNCTION_DOCUMENT handbook = documents.get("WOW! Software");
    assertEquals("#manuals#", handbook.getProperty("VARIATION", null));
    assertEquals("#news#", documents.get("#update#").getProperty("VARIATION", null));
    assertEquals("PDF|garlalin\\basic_system\\help\\Handbuch.pdf", handbook.getDocuments()[0].getLink());

    // The plate-selection PDF gives a third document only for company 5 with language 6; the same
    // company with language 1 does not get it.
    assertEquals(Set.of("WOW! Software", "#update#", "Kenteken Check"), helpDocuments(5, 6).keySet());
    assertFalse(helpDocuments(5, 1).containsKey("Kenteken Check"));
  }
}
