/*
 * Checks the start-up notice that informationAvailable reports from the expiry dates of the
 * session's permission bits. ALL_BITS sets bits 0 to 59 of a word, and DAY is 86,400,000 ms.
 * allBitsEndOn gives all 120 bits of the two words one date, and startUp makes a fresh session
 * before each check.
 */
package garlalin.application;

import static org.junit.jupiter.api.Assertions.assertEquals;

import AppServer.basic.Session;
import AppServer.interface_logic.InternalModuleInfoSenderInterface;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartUpNoticeTest {
  static final long ALL_BITS = (1L << 60) - 1;
  static final long DAY = 24L * 60 * 60 * 1000;

  @TempDir
  Path root;

  Host host;
  InternalModuleInfoSenderInterface info;
  Session session;

  @BeforeEach
  void register() {
    host = new Host(root);
    info = host.module;
  }

  void allBitsEndOn(long date) {
    for (int word = 0; word < 2; word++)
      for (long bit = 0; bit < 60; bit++)
        host.application.setDataExpireDate(bit, word, date);
  }

  int startUp(long... permissionCode) {
    session = host.session(1, 1, permissionCode);
    return info.informationAvailable(1, session, host.params, null);
  }

  @Test
  void expiredLicenceGivesMessage11334AndTheErrorImage() throws Exception {
    assertEquals(2, startUp(ALL_BITS, ALL_BITS));
    assertEquals(host.application.getMessage(11334), info.getInformation_TEXT(1, session, host.params, null));
    assertEquals("%garlalin.image_base%/buttons/error_sign.gif", info.getImage(1, session, host.params, null));
  }

  @Test
  void fewerThan14DaysLeftGivesMessage11335WithTheDaysRoundedUp() throws Exception {
    // 5 * DAY + DAY / 2 is 475,200,000 ms, or 5.5 days, which shows as 6; 20 days lies past the
    // 14-day limit and gives 0.
    allBitsEndOn(System.currentTimeMillis() + 5 * DAY + DAY / 2);
    assertEquals(2, startUp(ALL_BITS, ALL_BITS));
    assertEquals(host.application.getMessage(11335).replace("###REPLACE_DAYS###", "6"),
                 info.getInformation_TEXT(1, session, host.params, null));

    allBitsEndOn(System.currentTimeMillis() + 20 * DAY);
    assertEquals(0, startUp(ALL_BITS, ALL_BITS));
  }

  @Test
  void alwaysValidMarkerGivesNoNoticeUnlessOneBitEndsSooner() {
    allBitsEndOn(4102354800000L);
    assertEquals(0, startUp(ALL_BITS, ALL_BITS));

    // A single bit of the second word that ends in three days is enough to bring the notice back.
    host.application.setDataExpireDate(5, 1, System.currentTimeMillis() + 3 * DAY);
    assertEquals(2, startUp(ALL_BITS, ALL_BITS));
  }

  @Test
  void bitsOfTheIgnoreCodeAreNotChecked() {
    // bits 24 and 42 of the first word and 4 of the second stand in the ignore code
    assertEquals(0, startUp(1L << 24 | 1L << 42, 1L << 4));
  }

  @Test
  void morePermissionWordsThanTheIgnoreCodeHasGroupsGiveNoNotice() {
    // A third permission word makes the check give no notice, even though no date is set for any
    // bit.
    assertEquals(0, startUp(ALL_BITS, ALL_BITS, ALL_BITS));
  }
}
