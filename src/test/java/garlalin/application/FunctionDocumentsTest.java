/*
 * Checks which function documents a company gets, what the remote tool setting adds, which mask
 * each document opens, and that equality goes by link. documents() builds a new Host and session
 * on each call and stores them with the provider in fields, so opens() works only after a
 * documents() call in the same test. Every session has permission words 0 and 0, and the remote
 * tool path system property is cleared after each test so it cannot leak into the next one.
 */
package garlalin.application;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import AppServer.basic.Session;
import AppServer.business_logic.Application;
import AppServer.display_logic.PDMaskInformation;
import AppServer.interface_logic.InternalFunctionDocumentProviderInterface;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import wuerth_auto.masks.Mask_cable_calculatorImpl;
import wuerth_auto.masks.Mask_external_url_loaderImpl;
import wuerth_auto.masks.Mask_gasoline_calculatorImpl;
import wuerth_auto.masks.Mask_remotetoolmaskImpl;
import wuerth_auto.masks.Mask_unit_calculatorImpl;

class FunctionDocumentsTest {

  @TempDir
  Path root;

  Host host;
  Session session;
  InternalFunctionDocumentProviderInterface provider;

  @AfterEach
  void clearSettings() {
    System.clearProperty("wuerth_auto.remote_tool_path");
  }

  Application.FUNCTION_DOCUMENT[] documents(int companyID) throws Exception {
    host = new Host(root);
    session = host.session(companyID, 1, 0, 0);
    provider = host.module;
    return provider.getFunctionDocuments(new Application.DOCUMENT[0], session, host.params, null);
  }

  String[] links(Application.FUNCTION_DOCUMENT[] documents) {
    return Arrays.stream(documents).map(Application.DOCUMENT::getLink).toArray(String[]::new);
  }

  Object opens(Application.DOCUMENT document) throws Exception {
    PDMaskInformation info = provider.getFunctionMaskInformation(document, null, session, host.params, null);
    return info == null ? null : info.getMaskInstance("test", session, host.params, null);
  }

  @Test
  void toolboxHoldsTheCalculatorsAndTheFlashbox() throws Exception {
    // For company 2 the three calculators come first in this order and the flashbox last; all four
    // are type -33, and only the calculators open in a new window and carry a variation.
    Application.FUNCTION_DOCUMENT[] toolbox = documents(2);
    assertArrayEquals(new String[] {"cablecalculator", "gascalculator", "unitcalculator", "flashbox"}, links(toolbox));
    for (int i = 0; i < 4; i++) {
      assertEquals(-33, toolbox[i].getType());
      assertEquals(i < 3 ? "true" : "false", toolbox[i].getProperty("DISPLAY_IN_NEW_WINDOW", null));
      assertEquals(i < 3 ? "#calculators#" : null, toolbox[i].getProperty("VARIATION", null));
    }
  }

  @Test
  void remoteToolOnlyWithAnExistingPathAndItsCompanies() throws Exception {
    // The remote tool is expected only when its path setting names an existing folder and the
    // company is 1, 4, 10 or 11; company 2 keeps four documents even with a valid path.
    assertEquals(4, documents(1).length);
    System.setProperty("wuerth_auto.remote_tool_path", root.resolve("fehlt").toString());
    assertEquals(4, documents(1).length);

    System.setProperty("wuerth_auto.remote_tool_path", root.toString());
    assertEquals(4, documents(2).length);
    // No help PDF exists in this test, so the remote tool follows the four toolbox documents at
    // index 4.
    for (int companyID : new int[] {1, 4, 10, 11})
      assertEquals("remotetool", documents(companyID)[4].getLink());
  }

  @Test
  void openingGivesTheMaskTheDocumentNames() throws Exception {
    Files.createDirectories(root.resolve("garlalin/basic_system/help"));
    Files.createFile(root.resolve("garlalin/basic_system/help/Handbuch.pdf"));
    System.setProperty("wuerth_auto.remote_tool_path", root.toString());
    Application.FUNCTION_DOCUMENT[] documents = documents(1);

    assertEquals(Mask_cable_calculatorImpl.class, opens(documents[0]).getClass());
    assertEquals(Mask_gasoline_calculatorImpl.class, opens(documents[1]).getClass());
    assertEquals(Mask_unit_calculatorImpl.class, opens(documents[2]).getClass());
    assertEquals(Mask_external_url_loaderImpl.class, opens(documents[3]).getClass());
    // With the handbook present, its help document takes index 4 and pushes the remote tool to
    // index 5.
    PDMaskInformation help = provider.getFunctionMaskInformation(documents[4], null, session, host.params, null);
    // The link is the path relative to root_dir written with backslashes behind a PDF| prefix,
    // whatever separator the file system uses.
    assertEquals("PDF|garlalin\\basic_system\\help\\Handbuch.pdf", help.getVariable("link", null));
    assertEquals(root.toString(), ((Mask_remotetoolmaskImpl) opens(documents[5])).getRemoteToolPath());
    // A document with a calculator's link but type 0 opens nothing, so the mask is not chosen by
    // link alone.
    assertNull(opens(host.application.new DOCUMENT("?", 0, "cablecalculator", 1, null)));
  }

  @Test
  void documentsAreEqualByTheirLinkAlone() throws Exception {
    Application.FUNCTION_DOCUMENT[] documents = documents(1);
    // Name and type differ from the first document, yet the test expects the two to be equal.
    Application.DOCUMENT sameLink = host.application.new DOCUMENT("anders", -32, "cablecalculator", 1, null);
    assertTrue(provider.areDocumentsEqual(documents[0], sameLink));
    assertFalse(provider.areDocumentsEqual(documents[0], documents[1]));
  }
}
