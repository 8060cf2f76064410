/*
 * Checks the registration overview, which turns a fragment list and a registration list in
 * root_dir into one row per known part, holding name, registration date, expiry date and update
 * date. The setup writes both semicolon files, runs the start-up check and then fills the table
 * keyed by part name.
 */
package garlalin.application;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import AppServer.basic.PDAppServerListRow;
import AppServer.basic.Session;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RegistrationOverviewTest {

  @TempDir
  Path root;

  Host host;
  Hashtable parts;

  @BeforeEach
  void fillOverview() throws Exception {
    host = new Host(root);
    long specialDate = host.module.convertDateToLong("19120825", "yyyyMMdd");
    // Diagnose is bit 0, Werkstatt bit 1, Abgas bit 3; Kurz (bit 5) stands only in a FREECODE of
    // two parts, Lang is longer than every profile code
    Files.writeString(root.resolve("WOW_ProfilCodeFragmentsList.csv"),
        "WP_PROFIL_FRAGMENT_DESC;WP_PROFIL_FRAGMENT\n"
        + "Diagnose;222222222223\nWerkstatt;222222222224\nAbgas;22222222222a\nKurz;222222222232\nLang;2222222222223\n");
    Files.writeString(root.resolve("WOW_RegistrationList.csv"),
        "FREECODE;REGDATE;EXPDATE;WADDRESS\n"
        + "x-222222222225-y;2000;5000;eud20250601|\n"
        + "x-222222222223-y;1000;6000;eud20240101|\n"
        + "x-22222222222A-y;1000;7000;\n"
        + "x-22222222222A-y;1000;" + specialDate + ";\n"
        + "x-222222222232;1000;5000;\n");
    Session session = host.session(1, 1, 0, 0);
    host.module.informationAvailable(1, session, host.params, null);
    parts = host.module.fillRegistrationRAMList(session, host.params, null);
  }

  String[] row(String part) {
    return ((PDAppServerListRow) parts.get(part)).row_data;
  }

  @Test
  void registrationsOfOnePartMergeIntoOneRow() {
    String updateDate = "" + host.module.convertDateToLong("20250601", "yyyyMMdd");
    // Diagnose merges the first two rows into the smaller REGDATE 1000, the larger EXPDATE 6000
    // and the later eud date, while Werkstatt comes from the first row alone.
    assertArrayEquals(new String[] {"Diagnose", "1000", "6000", updateDate}, row("Diagnose"));
    assertArrayEquals(new String[] {"Werkstatt", "2000", "5000", updateDate}, row("Werkstatt"));
  }

  @Test
  void expiryDate19120825WinsOverALaterOne() {
    // The special date wins even though 7000 is the larger value, so the larger-expiry rule does
    // not hold for it.
    assertEquals("" + host.module.convertDateToLong("19120825", "yyyyMMdd"), row("Abgas")[2]);
  }

  @Test
  void shortFreecodesAndFragmentsOfOtherLengthAddNoRow() {
    assertEquals(Set.of("Abgas", "Diagnose", "Werkstatt"), parts.keySet());
  }
}
