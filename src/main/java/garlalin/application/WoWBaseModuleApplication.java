/*
 * Acts as an application-server module that checks licence expiry at start-up, merges registration
 * rows into per-feature licence records, lists PDF manuals found on disk and publishes tool, help
 * and remote-tool function documents. informationAvailable must run before
 * fillRegistrationRAMList, because it lazily fetches the two list data sources that the merge and
 * the profile-code lookup read. It also stores the start-up message and image that
 * getInformation_TEXT and getImage later return for id 1. Profile codes are strings packed twelve
 * characters at a time into 60-bit words by convertStringToPermissionCode, and
 * isFragmentInProfilCode tests fragments against them bit by bit. Manual discovery scans fixed
 * help directories and keeps display names in the manuals map, which getManualPath reads
 * afterwards; function documents carry type codes -33, -34 and -32, which
 * getFunctionMaskInformation uses to pick the mask to open.
 */
package garlalin.application;

import AppServer.basic.ModuleManager;
import AppServer.basic.PDAppServerException;
import AppServer.basic.PDAppServerList;
import AppServer.basic.PDAppServerListRow;
import AppServer.basic.Session;
import AppServer.business_logic.Application;
import AppServer.business_logic.ModuleApplication;
import AppServer.display_logic.PDMaskEquivalent;
import AppServer.display_logic.PDMaskInformation;
import AppServer.display_logic.XMLDisplayPluginContainer;
import AppServer.interface_logic.InternalFunctionDocumentProviderInterface;
import AppServer.interface_logic.InternalManualProviderInterface;
import AppServer.interface_logic.InternalModuleInfoSenderInterface;
import AppServer.interface_logic.ManualInfo;
import AppServer.util.HTMLBreaker;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import wuerth_auto.masks.Mask_cable_calculatorImpl;
import wuerth_auto.masks.Mask_external_url_loaderImpl;
import wuerth_auto.masks.Mask_gasoline_calculatorImpl;
import wuerth_auto.masks.Mask_remotetoolmaskImpl;
import wuerth_auto.masks.Mask_unit_calculatorImpl;

/**
 * Implements three provider interfaces on top of ModuleApplication; the inherited application
 * field supplies labels, messages, masks and document construction to every method here.
 */
public class WoWBaseModuleApplication
    extends
    ModuleApplication  implements 
      InternalModuleInfoSenderInterface,
      InternalManualProviderInterface,
      InternalFunctionDocumentProviderInterface {
  
  /**
   * Fixed module identifier string handed to the server.
   */
  public String getModuleAppString() {
    return "#garlalin#";
  }
  
  public String getVersionString() {
    return "1.00";
  }

  /**
   * No HTML information is provided for any id; only the plain-text channel carries the start-up
   * message.
   */
  public String getInformation_HTML(int id, Session session, Hashtable params,XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {   
    return "";
  }

  /**
   * The start-up message and image are stored on the instance by informationAvailable and read
   * back by getInformation_TEXT and getImage, so they hold whatever the last id 1 check produced,
   * for any session.
   */
  private String startUpMessage = "";
  private String startUpImage = null;
  
  /**
   * Only id 1 has text: the message left by the last informationAvailable call, or an empty string
   * if no warning was ever set.
   */
  public String getInformation_TEXT(int id, Session session, Hashtable params,XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {   
    if (id == 1)
      return startUpMessage;
    
    return "";
  }

  /**
   * Returns the error-sign image path for id 1; the field stays null until informationAvailable
   * has been called with id 1.
   */
  public String getImage(int id, Session session, Hashtable params,XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {   
    if (id == 1)
      return startUpImage;
    
    return null;
  }
  
  /**
   * Returns 2 when a start-up message should be shown and 0 otherwise. Whatever the id, the first
   * call fetches the two list data sources, which is what makes them usable by the registration
   * merge. For id 1 it finds the earliest expiry date among all permission bits the session holds,
   * then reports nothing, an expiry error, or a warning when fewer than 14 days remain. Any
   * exception is logged and treated as nothing to report.
   */
  public int informationAvailable(int id, Session session, Hashtable params,XMLDisplayPluginContainer xmlContainer) {
    try {
      // Start-Up: Lizenzablauf prüfen
      if (WOW_RegistrationList == null)
        WOW_RegistrationList = PDMaskEquivalent.getListDatasource(session,"WOW_RegistrationList");
      
      if (WOW_ProfilCodeFragmentsList == null)
        WOW_ProfilCodeFragmentsList = PDMaskEquivalent.getListDatasource(session,"WOW_ProfilCodeFragmentsList");
      
      if (id == 1) {
        // The image is set before the check, so it is returned for id 1 even when no message is
        // produced.
        startUpImage = "%garlalin.image_base%/buttons/error_sign.gif";
          
        // Starting value that any real expiry date from a granted bit will lower; if no bit is set
        // it stays unchanged and is judged by the comparisons below.
        long minExpireDate = 178274728800000L;
        long rawPermissions[] = session.getPermissionCode();
        long permissions[] = new long[rawPermissions.length];
        // The ignore code goes through the same 5-bit decoding as profile codes, giving one 60-bit
        // word per 12 characters.
        long[] ignore = convertStringToPermissionCode("222623ai222hxu23i222232i"); // nicht zu berücksichtigende Bits
        
        for (int i=0; i<permissions.length; i++) {
          // Clears bit 63 and every bit of the ignore code, so only permissions the session holds
          // are checked. Indexing ignore[i] requires the ignore code to have at least as many
          // 12-character groups as the session has permission words.
          permissions[i] = rawPermissions[i] & (9223372036854775807L ^ ignore[i]); // das 63te Bit löschen
          
          // Only bits 0 to 59 are checked, because each decoded word holds twelve 5-bit
          // characters, 60 bits in all.
          for (long j=0; j<60; j++)
          if ((permissions[i] & (1L<<j)) != 0L) {
            // The bit index j and the word index i together identify the permission whose data
            // expiry date the application looks up.
            long tmpDate = application.getDataExpireDate(j,i,session);
            if (minExpireDate > tmpDate) {
              minExpireDate = tmpDate;
            }
          }
        }
        
        // Expiry dates are compared directly with currentTimeMillis, so they are taken in the same
        // millisecond scale.
        long today = System.currentTimeMillis();
        
        // This sentinel value marks licences without an end, so no message is produced.
        if (minExpireDate == 4102354800000L) { // immer OK
          return 0;
        }
        else if (today >= minExpireDate) {  // abgelaufen
          // Fehlermeldung ausgeben
          startUpMessage = application.getMessage(11334);
          return 2;
        }
        else if (today < minExpireDate) {  // bis zum angegebenen Tag gültig
          // Hinweisnachricht ausgeben
          long diffMillis = minExpireDate - today;
          // Integer division drops the partial day and one is added, so a remainder counts as a
          // whole day: 36 hours left gives 129600000 / 86400000 = 1, plus 1, so 2 days.
          long diffDays = diffMillis / (1000L * 60 * 60 * 24) + 1;
          // Warnings start when fewer than 14 days remain; with 14 or more the method falls
          // through and returns 0.
          if (diffDays < 14) {
            startUpMessage = replaceDays(application.getMessage(11335),diffDays);
            return 2;
          }
        }
      }
    return 0;
    } catch (Exception ex) {
      // Errors are logged at level 4 and swallowed, so the start-up check never throws to the
      // caller.
      log(session.realSessionID,"WoWBaseModuleApplication","informationAvailable", 4,"Error occured: " + ex.getMessage());
    }
    return 0;
    
  }
  
  
  /*
   * Methode um das Zeichen ###REPLACE_DAYS### gegen die aktuelle Anzahl der
   * verbleibenden Tage auszutauschen
   */
  public String replaceDays(String inString, long days) {
    String outString = "";
    HTMLBreaker breaker = new HTMLBreaker(inString);
    
    while (breaker.hasMoreElements()) {
      outString += breaker.nextElement("###");
      String function = breaker.nextElement("###");
      if ("REPLACE_DAYS".equals(function.toUpperCase()))
        outString += days;
    }
    return outString;
  }
  
  /**
   * Data source for registration rows, fetched lazily by informationAvailable;
   * fillRegistrationRAMList reads it without a null check.
   */
  PDAppServerList WOW_RegistrationList = null;
  
  /**
   * Data source for profile-code fragments, fetched lazily by informationAvailable and read only
   * once, by getTextsForProfilCode.
   */
  PDAppServerList WOW_ProfilCodeFragmentsList = null;
  
  /**
   * Turns raw registration rows into one synthetic row per licensed feature text, keyed by that
   * text. The profile code is the second dash-separated part of FREECODE, and rows whose FREECODE
   * has fewer than three parts are skipped. Each synthetic row has the columns ART_DESC, REGDATE,
   * EXPDATE and WADDRESS; when several registrations grant the same text, they are merged into one
   * row.
   */
  public Hashtable fillRegistrationRAMList(Session session,Hashtable params,XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {   
    Hashtable activated_parts = new Hashtable();
    
    // The filter is cleared so the block read below is not limited by a filter left from an
    // earlier use of the shared list.
    WOW_RegistrationList.clearFilter();
    // Column indices used below follow this order: 3 is FREECODE, 13 REGDATE, 16 WADDRESS and 17
    // EXPDATE.
    PDAppServerListRow rows[] = WOW_RegistrationList.getBlockDataByIndex(0,-1,new String[] {"OLDCLIENTNR","NEWCLIENTNR","REGCODE","FREECODE",
                                                                                            "COMPANY","NAME","CITY","ZIP","ADDRESS","TEL","FAX",
                                                                                            "EMAIL","PERIOD","REGDATE","LASTDATE","CADDRESS",
                                                                                            "WADDRESS","EXPDATE","WUERTH_COMPANY_ID","PD_LANGUAGES_ID"});
    if (rows != null) {
      for (int i=0; i<rows.length; i++) {
        // Example: a FREECODE of the form A-B-C yields three parts, and B is taken as the profile
        // code.
        String freecode_parts[] = getStringArray(rows[i].row_data[3],"-"); // FREECODE
        if (freecode_parts.length >= 3) {
          String[] texts = getTextsForProfilCode(freecode_parts[1]); // Berechtigung über den Profilcode
          for (int l=0; l<texts.length; l++) {
            // A new row's id is offset by 1000000000 plus the text's position l, so the rows built
            // from one registration get distinct ids.
            if (!activated_parts.containsKey(texts[l])) {
              // Registrierung anlegen, wenn noch nicht vorhanden
              PDAppServerListRow row = new PDAppServerListRow(1000000000+rows[i].row_id+l, new String[] {texts[l],rows[i].row_data[13],
                                                                                                         rows[i].row_data[17],""+getUpdateDate(rows[i].row_data[16])},
                                                              new String[]{"ART_DESC","REGDATE","EXPDATE","WADDRESS"});
              activated_parts.put(texts[l],row);
            }
            else {
              // bei Mehrfachregistrierung wird aus den Daten ein Gesamtbild erstellt
              PDAppServerListRow row = (PDAppServerListRow) activated_parts.get(texts[l]);
  
              if (row != null) {
                // den ältesten bzw. frühesten Werten den Vorrang geben
                if (getLong(rows[i].row_data[13]) < getLong(row.row_data[1])) {
                  row.row_data[1] = rows[i].row_data[13];
                }
                // gleicher Artikel
                // Längere Lizenzdauer oder Sonderdatum 19120825
                if (getLong(rows[i].row_data[17]) > getLong(row.row_data[2]) || getLong(rows[i].row_data[17]) == convertDateToLong("19120825","yyyyMMdd")) {
                  row.row_data[2] = rows[i].row_data[17];
                }

                long updateDate = getUpdateDate(rows[i].row_data[16]); // Update Berechtigung
                // The WADDRESS column of every row holds the numeric update date as a string, not
                // the raw address text.
                if (updateDate > getLong(row.row_data[3]))
                  row.row_data[3] = ""+updateDate;
              }
              
              // Putting the same object back is harmless, since the row was already changed in
              // place.
              activated_parts.put(texts[l],row);
            }
          }
        }
      }
    }
    return activated_parts;
  }
  
  /**
   * Cache mapping label text to profile fragment, filled on first use and never reloaded, so later
   * changes to the fragment list do not reach this instance.
   */
  Hashtable tmp_fragments = null;
  
  /**
   * Returns the label texts whose fragment is fully contained in the given profile code, sorted.
   * Keys are the translated labels, so two fragments whose labels translate to the same text leave
   * only the one read later.
   */
  private String[] getTextsForProfilCode(String profilcode) throws PDAppServerException {
    if (tmp_fragments == null) { // Zwischenspeichern die Texte und ProfilCodeFragmente
      tmp_fragments = new Hashtable();

      WOW_ProfilCodeFragmentsList.clearFilter();
      PDAppServerListRow rows[] =
        WOW_ProfilCodeFragmentsList.getBlockDataByIndex(0,-1,new String[] {"WP_PROFIL_FRAGMENT_DESC","WP_PROFIL_FRAGMENT"});
      if (rows != null) {
        for (int i=0; i<rows.length; i++) { // einlesen aller Daten
          // Fragment descriptions are label keys and are translated through the application before
          // being used as map keys.
          tmp_fragments.put(application.getLabel(rows[i].row_data[0]),rows[i].row_data[1]);
        }
      }
    }

    Vector v = new Vector();
    for (Enumeration keys = tmp_fragments.keys(); keys.hasMoreElements();) {
      String key = (String) keys.nextElement();
      String fragment = (String) tmp_fragments.get(key);
      if (isFragmentInProfilCode(fragment,profilcode)) {
        v.add(key);
      }
    }
    String[] texts = (String[]) v.toArray(new String[0]);
    // Sorting gives an alphabetical order, since Hashtable enumeration order is not defined.
    Arrays.sort(texts);
    return texts;
  }
  
  /*
   * Prüft, ob alle im Fragment gesetzten Bits auch im Profilcode gesetzt sind.
   */
  private boolean isFragmentInProfilCode(String fragment, String profilcode) {
    if (fragment.length() != profilcode.length()) {
      return false;
    }
    
    long[] frag = convertStringToPermissionCode(fragment);
    long[] prof = convertStringToPermissionCode(profilcode);
    
    boolean include = true;
    
    for (int i = 0; i < frag.length; i++) {
      for (int j = 0; j < 60; j++) {
        if ((frag[i] & (1L << j)) != 0L) {
          if ((frag[i] & (1L << j)) == (prof[i] & (1L << j))) {
            include &= true;
          }
          else {
            include &= false;
          }
        }
      }
    }
    
    if (include) {
      return true;
    }
    return false;
  }
  
  /**
   * Splits the upper-cased string into groups of 12 characters and packs each group into one long,
   * 5 bits per character: '2' to '9' become 0 to 7 and 'A' to 'X' become 8 to 31. Other characters
   * are skipped without shifting. Example: "23" gives (0 << 5) | 1 = 1. A shorter last group fills
   * fewer bits, and an empty string still yields one zero word.
   */
  private long[] convertStringToPermissionCode(String inString) {
    inString = inString.toUpperCase(Locale.GERMAN); // sicherstellen, dass auch alle Zeichen in Grossbuchstaben
    // Ceiling division by 12: 24 characters give 2 words and 25 give 3.
    int len = inString.length() / 12;
    if (len * 12 < inString.length())
      len++;
    long permissionCodes[] = null;
    if (len == 0) {
      permissionCodes = new long[1];
    }
    else {
      permissionCodes = new long[len];
    }
    
    char ch[];
    for (int h = 0; h < len; h++) {
      if ((h + 1) * 12 > inString.length()) {
        ch = inString.substring(h * 12, inString.length()).toCharArray();
      }
      else {
        ch = inString.substring(h * 12, (h + 1) * 12).toCharArray();
      }

      long pcode = 0;
      for (int i = 0; i < ch.length; i++) {
        // The subtraction binds before the OR, so the character's 5-bit value lands in the freshly
        // shifted low bits.
        if ((ch[i] >= '2') && (ch[i] <= '9'))
          pcode = (pcode << 5) | ch[i] - 50;
        else if ((ch[i] >= 'A') && (ch[i] <= 'X'))
          pcode = (pcode << 5) | ch[i] - 57;
      }

      permissionCodes[h] = pcode;
    }

    return permissionCodes;
  }
  
  /**
   * Reads an update date from text marked eud, followed by an eight-digit yyyyMMdd value that ends
   * at the next |. Null, empty or unmarked text, a marker with no | after it, and anything that
   * throws all yield the far-future date the code labels as forever.
   */
  private long getUpdateDate(String inString) {
    if (inString == null) {
      return convertDateToLong("20991231","yyyyMMdd"); // Ewig
    }
    if ("".equals(inString)) {
      return convertDateToLong("20991231","yyyyMMdd"); // Ewig
    }

    try {
      String tmp_eud = "";
      int pos_eud = inString.indexOf("eud");
      if (pos_eud != -1) {
        // Example: in x, eud, eight digits, |, y, the eight digits between the marker and the bar
        // are taken; if no | follows, indexOf returns -1 and substring throws, which ends in the
        // catch.
        tmp_eud = inString.substring(pos_eud + 3,inString.indexOf("|",pos_eud));
        return convertDateToLong(tmp_eud,"yyyyMMdd");
      }
    }

    catch (Exception e) {
    }

    return convertDateToLong("20991231","yyyyMMdd"); // Ewig
  }
    
  // ==========================
  // InternalManualProvider
  
  Hashtable<String,String> manuals = new Hashtable<String, String>();
  /**
   * Collects display names for PDF manuals that exist on disk and stores display name to path in
   * the manuals field that getManualPath reads. Entries are only added, never removed, so names
   * found in earlier calls remain. An exception stops the scan but keeps what was already added,
   * and the returned order follows the Hashtable key set.
   */
  public String[] getManualDisplayNames(Session session,Hashtable params,XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
    String root_dir = session.getStringParam("root_dir");

    // A null property makes the first test true and the second false, so only a set, non-empty
    // value overrides the session root directory.
    if (!"".equals(System.getProperty("basic_system.handbook")) && System.getProperty("basic_system.handbook") != null) {
      root_dir = ModuleManager.prepareURL(System.getProperty("basic_system.handbook"));
    }
    
    try {
      File hb;
      hb = new File(root_dir+"/help/Handbuch.pdf");
      if (hb.exists()) {
        manuals.put(application.getLabel("#manual#"),root_dir+"/help/Handbuch.pdf");
      }

      hb = new File(root_dir+"/help/Manual_Snooper_BT.pdf");
      if (hb.exists()) {
        manuals.put(application.getLabel("#manual#")+" Snooper BT",root_dir+"/help/Manual_Snooper_BT.pdf");
      }
      
      hb = new File(root_dir+"/help/Manual_PPC.pdf");
      if (hb.exists()) {
        manuals.put(application.getLabel("#manual#")+" PPC",root_dir+"/help/Manual_PPC.pdf");
      }
      
      hb = new File(root_dir+"/help/Manual_Snooper_TabletPC.pdf");
      if (hb.exists()) {
        manuals.put(application.getLabel("#manual#")+" Tablet PC",root_dir+"/help/Manual_Snooper_TabletPC.pdf");
      }
      
      hb = new File(root_dir+"/help/Manual_Snooper_TabletPC_IQ310.pdf");
      if (hb.exists()) {
        manuals.put(application.getLabel("#manual#")+" Tablet PC IQ310",root_dir+"/help/Manual_Snooper_TabletPC_IQ310.pdf");
      }
      
      // The extra manuals are offered only when a module named au_module is registered.
      if (application.getRegisteredModuleApplication("au_module") != null) { // AU-Modul angemeldet ?
        hb = new File(root_dir+"/help/Handbuch_AU_Kombi.pdf");
        if (hb.exists()) {
          manuals.put(application.getLabel("#manual#")+" AU Kombi",root_dir+"/help/Handbuch_AU_Kombi.pdf");
        }
  
        hb = new File(root_dir+"/help/Handbuch_AU_Service.pdf");
        if (hb.exists()) {
          manuals.put(application.getLabel("#manual#")+" AU Wartungshandbuch",root_dir+"/help/Handbuch_AU_Service.pdf");
        }
        
        hb = new File(root_dir+"/help/Allgemeine_Hilfe.pdf");
        if (hb.exists()) {
          manuals.put("Allgemeine Hilfe",root_dir+"/help/Allgemeine_Hilfe.pdf");
        }
      }
      
      // Manual base
      String au_manual = ModuleManager.prepareURL(System.getProperty("au_module.manual_base"));
      // The international emission manual is looked up under a directory taken from a system
      // property, independently of the module check above.
      File auManualFile = new File(au_manual+"/Handbuch_AU_INT.pdf");
      if (auManualFile.exists()) {
        manuals.put(application.getLabel("#manual#")+" AU",au_manual+"/Handbuch_AU_INT.pdf");
      }
        
    } catch (Exception e) {
    }

    return manuals.keySet().toArray(new String[0]);
  }

  /**
   * Only names gathered by an earlier getManualDisplayNames call resolve; unknown names give an
   * empty string.
   */
  public String getManualPath(String manualDisplayName,Session session,Hashtable params,XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
    if (manuals.containsKey(manualDisplayName)) {
      return manuals.get(manualDisplayName);
    }
    return "";
  }

  /**
   * Rescans the disk on every call, which also adds to the manuals map as a side effect.
   */
  public boolean manualsAvailable(Session session,Hashtable params,XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
    if (getManualDisplayNames(session,params,xmlContainer).length > 0)
      return true;
    return false;
  }

  /**
   * Builds structured manual entries from three places: this module's help directory, the
   * au_module help directory and the directory named by the au_module.manual_base property.
   * Top-level PDFs are kept only when their name is one of a fixed set, each mapped to a labelled
   * structure path; subdirectories are walked recursively with the directory label as prefix. Any
   * exception ends collection early, skipping the later sources, and returns what was gathered.
   */
  public ManualInfo[] getManualInfos(Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
    Vector<ManualInfo> manualInfos = new Vector<ManualInfo>();
    // um die Realtive Pfade zu erhalten
    String root_dir = session.getStringParam("root_dir")+"/wow_base_module/basic_system/help/";
    
    try {
      File rootDirectory = new File(root_dir);
      if (rootDirectory.isDirectory()) {
        // nur PDF-Dateien und Unterordner
        File files[] = rootDirectory.listFiles(new FilenameFilter() {
          public boolean accept(File dir, String name) {
            if (name.endsWith(".pdf")) {
              return true;
            }
            File f = new File(dir.getAbsolutePath()+"/"+name);
            if (f.isDirectory())
              return true;
            
            return false;
          } 
        });
        for (int i=0; i<files.length; i++) {
          if (files[i].isDirectory()) {
            // The directory name is wrapped in # and looked up as a label to form the first
            // segment of the structure path.
            fillManualInfoRecursiv(manualInfos,files[i],application.getLabel("#"+files[i].getName()+"#")+"/");
          }
          else {
            String structurePath = "";
            String filePath = files[i].getAbsolutePath();
            if (files[i].getName().equals("Handbuch.pdf")) { // Handbuch
              structurePath = application.getLabel("#manuals#")+"/WOW! Software";
            }
            else if (files[i].getName().equals("Manual_Snooper_BT.pdf")) { // Handbuch-Snooper BT
              structurePath = application.getLabel("#manuals#")+"/Snooper BT";
            }
            else if (files[i].getName().equals("Manual_PPC.pdf")) { // Handbuch-Snooper PPC
              structurePath = application.getLabel("#manuals#")+"/PPC";
            }
            else if (files[i].getName().equals("Manual_Snooper_TabletPC.pdf")) { // Handbuch-Snooper Tablet PC
              structurePath = application.getLabel("#manuals#")+"/Tablet PC";
            }
            else if (files[i].getName().equals("Manual_Snooper_TabletPC_IQ310.pdf")) { // Handbuch-Snooper Tablet PC IQ310
              structurePath = application.getLabel("#manuals#")+"/Tablet PC IQ310";
            }
            else if (files[i].getName().equals("abbreviations.pdf")) { // Abkürzungsverzeichnis
              structurePath = application.getLabel("#general_help#")+"/"+application.getLabel("#apprevations#");
            }
            else if (files[i].getName().equals("update_news.pdf")) { // Updatenews
              structurePath = application.getLabel("#NEWS#")+"/"+application.getLabel("#update#");
            }
            else {
              // Unknown PDFs at the top level are ignored; only inside subdirectories is every PDF
              // taken.
              continue;
            }
            manualInfos.add(new ManualInfo(ManualInfo.MANUAL_TYPE_PDF,structurePath,filePath));
          }
        }
      }
      
      // get Manuals for au_module
      addManualInfosForAUModule(manualInfos,session,params,xmlContainer);
      // get au_international Manuals
      addManualInfosForAUInternationalModule(manualInfos,session,params,xmlContainer);
    
      
    } catch (Exception e) {
      
    }
    
    return manualInfos.toArray(new ManualInfo[0]);
  }   
  
  /**
   * Adds every PDF below the directory, whatever its name, using the prefix plus the file and
   * directory names as the structure path, with the extension removed. Example: prefix Guides/ and
   * file Setup.pdf give Guides/Setup.
   */
  private void fillManualInfoRecursiv(Vector<ManualInfo> manualInfos, File directory, String structurePath) {
    File files[] = directory.listFiles(new FilenameFilter() {
      public boolean accept(File dir, String name) {
        if (name.endsWith(".pdf")) {
          return true;
        }
        File f = new File(dir.getAbsolutePath()+"/"+name);
        if (f.isDirectory())
          return true;
        
        return false;
      } 
    });
    
    for (int i=0; i<files.length; i++) {
      String newStructurePath = structurePath+files[i].getName();
      if (files[i].isDirectory()) {
        fillManualInfoRecursiv(manualInfos,files[i],newStructurePath+"/");
      }
      else {
        String path = files[i].getAbsolutePath();
        // Only the text after the last dot is removed, so a file named a.b.pdf keeps a.b.
        if (newStructurePath.lastIndexOf(".") != -1) {
          newStructurePath = newStructurePath.substring(0,newStructurePath.lastIndexOf("."));
        }
        manualInfos.add(new ManualInfo(ManualInfo.MANUAL_TYPE_PDF,newStructurePath,path));
      }
    }
  }
  
  /**
   * Adds known manuals from the au_module help directory; each known file name also requires
   * au_module to be registered, otherwise the file is skipped. Subdirectories are added
   * recursively without that check.
   */
  private void addManualInfosForAUModule(Vector<ManualInfo> manualInfos, Session session,Hashtable params,XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
    // um die Realtive Pfade zu erhalten
    String root_dir = session.getStringParam("root_dir")+"/au_module/help/";
    
    try {
      File rootDirectory = new File(root_dir);
      if (rootDirectory.isDirectory()) {
        // nur PDF-Dateien und Unterordner
        File files[] = rootDirectory.listFiles(new FilenameFilter() {
          public boolean accept(File dir, String name) {
            if (name.endsWith(".pdf")) {
              return true;
            }
            File f = new File(dir.getAbsolutePath()+"/"+name);
            if (f.isDirectory())
              return true;
            
            return false;
          } 
        });
        for (int i=0; i<files.length; i++) {
          if (files[i].isDirectory()) {
            fillManualInfoRecursiv(manualInfos,files[i],application.getLabel("#"+files[i].getName()+"#")+"/");
          }
          else {
            String structurePath = application.getLabel("#manuals#")+"/";
            String filePath = files[i].getAbsolutePath();
            if ((application.getRegisteredModuleApplication("au_module") != null) && files[i].getName().equals("Handbuch_AU_Kombi.pdf")) { // Handbuch
              structurePath += "AU Kombi";
            }
            else if ((application.getRegisteredModuleApplication("au_module") != null) && files[i].getName().equals("Handbuch_AU_Service.pdf")) { // Handbuch
              structurePath += "AU Wartungshandbuch";
            }
            else if ((application.getRegisteredModuleApplication("au_module") != null) && files[i].getName().equals("Handbuch_WDA3.pdf")) { // Handbuch
              structurePath += "WDA 3 Mobil";
            }
            else if ((application.getRegisteredModuleApplication("au_module") != null) && files[i].getName().equals("Handbuch_DTB.pdf")) { // Handbuch
              structurePath += "DTB";
            }
            else if ((application.getRegisteredModuleApplication("au_module") != null) && files[i].getName().equals("Eichung_WDA3.pdf")) { // Handbuch
              structurePath += "Eichung WDA 3 Mobil";
            }
            else {
              continue;
            }
            manualInfos.add(new ManualInfo(ManualInfo.MANUAL_TYPE_PDF,structurePath,filePath));
          }
        }
      }
    } catch (Exception e) {
      
    }
  }
  
  /**
   * Performs the same scan as the AU method, rooted at the directory from the
   * au_module.manual_base property, with structure names taken from labels and no registration
   * check.
   */
  private void addManualInfosForAUInternationalModule(Vector<ManualInfo> manualInfos, Session session,Hashtable params,XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
    // um die realtiven Pfade zu erhalten
    String root_dir =  ModuleManager.prepareURL(System.getProperty("au_module.manual_base"));
    
    try {
      File rootDirectory = new File(root_dir);
      if (rootDirectory.isDirectory()) {
        // nur PDF-Dateien und Unterordner
        File files[] = rootDirectory.listFiles(new FilenameFilter() {
          public boolean accept(File dir, String name) {
            if (name.endsWith(".pdf")) {
              return true;
            }
            File f = new File(dir.getAbsolutePath()+"/"+name);
            if (f.isDirectory())
              return true;
            
            return false;
          } 
        });
        for (int i=0; i<files.length; i++) {
          if (files[i].isDirectory()) {
            fillManualInfoRecursiv(manualInfos,files[i],application.getLabel("#"+files[i].getName()+"#")+"/");
          }
          else {
            String structurePath = application.getLabel("#manuals#")+"/";
            String filePath = files[i].getAbsolutePath();
            if (files[i].getName().equals("Handbuch_AU_INT.pdf")) { // Handbuch
              structurePath += application.getLabel("#EMISSION#");
            }
            else if (files[i].getName().equals("Handbuch_WDA3.pdf")) { // Handbuch
              structurePath += application.getLabel("#WDA3#");
            }
            else if (files[i].getName().equals("Handbuch_DTB.pdf")) { // Handbuch
              structurePath += application.getLabel("#DTB#");
            }
            else {
              continue;
            }
            
            manualInfos.add(new ManualInfo(ManualInfo.MANUAL_TYPE_PDF,structurePath,filePath));
            
          }
        }
      }
    } catch (Exception e) {
      
    }
  }

  /**
   * Returns function documents in a fixed order: the four toolbox tools, then the help PDFs, then
   * the remote tool when it is available.
   */
  public Application.FUNCTION_DOCUMENT[] getFunctionDocuments(Application.DOCUMENT[] dataDocuments,Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
    Vector<Application.FUNCTION_DOCUMENT> documents = new Vector<Application.FUNCTION_DOCUMENT>();
    
    Application.FUNCTION_DOCUMENT[] toolboxDocs = getToolboxDocuments(session,params,xmlContainer);
    for (Application.FUNCTION_DOCUMENT doc : toolboxDocs)
      documents.add(doc);
    
    documents.addAll(getHelpInformationDocuments(session,params,xmlContainer));
    
    // Remote Tool
    documents.addAll(getRemoteToolFunctionDocuments(session,params,xmlContainer));
    
    return documents.toArray(new Application.FUNCTION_DOCUMENT[0]);
  }

  /**
   * Constant level for all function documents of this provider.
   */
  public int getFunctionDocumentLevel(Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
    return 1;
  }
  
  /**
   * Chooses the mask by document type: -33 toolbox documents by their link name, -34 the
   * remote-tool mask, and -32 the content mask of the first wrapped document. Unknown links or
   * types, and a -32 document that is not a FUNCTION_DOCUMENT or wraps nothing, yield null.
   */
  public PDMaskInformation getFunctionMaskInformation(Application.DOCUMENT document,Application.DOCUMENT[] documents,Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
    if (document.getType() == -33) {
      if ("cablecalculator".equals(document.getLink())) {
        // Each anonymous info asks the application for a mask instance by class name only when the
        // mask is needed.
        return new PDMaskInformation(application,"",null,400,400) {
          public PDMaskEquivalent getMaskInstance(String instanceName,Session session,Hashtable params,XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
            Mask_cable_calculatorImpl mask = (Mask_cable_calculatorImpl) WoWBaseModuleApplication.this.application.getMask(session,"wuerth_auto.masks.Mask_cable_calculatorImpl",instanceName);
            return mask;
          }
        };
      }
      else if ("gascalculator".equals(document.getLink())) {
        return new PDMaskInformation(application,"",null,400,400) {
          public PDMaskEquivalent getMaskInstance(String instanceName,Session session,Hashtable params,XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
            Mask_gasoline_calculatorImpl mask = (Mask_gasoline_calculatorImpl) WoWBaseModuleApplication.this.application.getMask(session,"wuerth_auto.masks.Mask_gasoline_calculatorImpl",instanceName);
            return mask;
          }
        };
      }
      else if ("unitcalculator".equals(document.getLink())) {
        return new PDMaskInformation(application,"",null,400,400) {
          public PDMaskEquivalent getMaskInstance(String instanceName,Session session,Hashtable params,XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
            Mask_unit_calculatorImpl mask = (Mask_unit_calculatorImpl) WoWBaseModuleApplication.this.application.getMask(session,"wuerth_auto.masks.Mask_unit_calculatorImpl",instanceName);
            return mask;
          }
        };
      }
      // FlashBox Anzeige
      else if ("flashbox".equals(document.getLink())) {
        return new PDMaskInformation(application,"",null,400,400) {
          public PDMaskEquivalent getMaskInstance(String instanceName,Session session,Hashtable params,XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
            Mask_external_url_loaderImpl mask = (Mask_external_url_loaderImpl) WoWBaseModuleApplication.this.application.getMask(session,"wuerth_auto.masks.Mask_external_url_loaderImpl",instanceName);
            return mask;
          }
        };
      }
    // Remote-Tool
    }else if (document.getType() == -34) {
      // The remote-tool path is stored as a variable on the mask info and pushed into each new
      // mask instance, so the mask opens the path recorded in the document.
      PDMaskInformation maskInfo = new PDMaskInformation(application,"wuerth_auto.masks.Mask_remotetoolmaskImpl","",770,520) {
        public PDMaskEquivalent getMaskInstance(String instanceName,Session session,Hashtable params,XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
          Mask_remotetoolmaskImpl mask = (Mask_remotetoolmaskImpl) super.getMaskInstance(instanceName,session,params,xmlContainer);
          mask.setRemoteToolPath((String) getVariable("remotetoolpath",""));
          return mask;
        }
      };
      maskInfo.addVariable("remotetoolpath",document.getProperty("remotetoolpath",""));
      return maskInfo;
    }else if (document.getType() == -32 && document instanceof Application.FUNCTION_DOCUMENT) {
      // For help entries, this is the PDF link document built in getHelpInformationDocuments.
      Application.DOCUMENT[] docs = ((Application.FUNCTION_DOCUMENT)document).getDocuments();
      if (docs.length > 0) {
        return docs[0].getContentMask(session, params, xmlContainer);
      }
    }
    return null;
  }
  
  /**
   * Documents count as equal when their link strings match; the help documents keep links distinct
   * by joining group key and file name.
   */
  public boolean areDocumentsEqual(Application.DOCUMENT doc1, Application.DOCUMENT doc2) {
    String link1 = doc1.getLink();
    String link2 = doc2.getLink();
    
    return link1.equals(link2);
  }
  
  /**
   * Always null: this provider supplies no content mask.
   */
  public PDMaskInformation getContentMaskInformation(Application.DOCUMENT document, Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
    return null;
  }

  public PDMaskInformation getDetailMaskInformation(Application.DOCUMENT document, Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
    return null;
  }

  /**
   * Documents built here use this identifier as their provider, except the help PDF links, which
   * use SIMPLE_DOC_LINK.
   */
  public int getDocumentProviderIdentifier() {
    return Application.PROVIDER.GENERAL_DATA;
  }

  // ==========================
  
  private Application.FUNCTION_DOCUMENT[] getToolboxDocuments(Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
    // create system document for all documents
    Application.SYSTEM system = application.new EMPTY_SYSTEM(45,session);
    
    // create cable calculator document
    Application.DOCUMENT cableCalculator = application.new DOCUMENT(application.getLabel("#cable_calculator#"),-33,"cablecalculator",getDocumentProviderIdentifier(),system);
    // create gasoline-calculator document
    Application.DOCUMENT gasCalculator = application.new DOCUMENT(application.getLabel("#gasoline_calculator#"),-33,"gascalculator",getDocumentProviderIdentifier(),system);
    // create unit-calculator document
    Application.DOCUMENT unitCalculator = application.new DOCUMENT(application.getLabel("#unit_calculator#"),-33,"unitcalculator",getDocumentProviderIdentifier(),system);

    // FlashBox Anzeige
    Application.DOCUMENT flashbox = application.new DOCUMENT(application.getLabel("#flashbox_show#"),-33,"flashbox",getDocumentProviderIdentifier(),system);

    
    // view-properties at single documents
    cableCalculator.addProperty(1, "DISPLAY_IN_SEARCHRESULT","false");
    // The tools are hidden from search results.
    gasCalculator.addProperty(1, "DISPLAY_IN_SEARCHRESULT","false");
    unitCalculator.addProperty(1, "DISPLAY_IN_SEARCHRESULT","false");
    flashbox.addProperty(1, "DISPLAY_IN_SEARCHRESULT","false");
    
    // The three calculators open in a new window; the flash-box viewer does not.
    cableCalculator.addProperty(1, "DISPLAY_IN_NEW_WINDOW","true");
    gasCalculator.addProperty(1,"DISPLAY_IN_NEW_WINDOW","true");
    unitCalculator.addProperty(1, "DISPLAY_IN_NEW_WINDOW","true");
    flashbox.addProperty(1, "DISPLAY_IN_NEW_WINDOW","false");

    
    // Rechner in die Gruppe einfügen
    cableCalculator.addProperty(1, "VARIATION","#calculators#");
    // Only the calculators share the #calculators# group; the flash-box viewer gets no VARIATION.
    gasCalculator.addProperty(1, "VARIATION","#calculators#");
    unitCalculator.addProperty(1, "VARIATION","#calculators#");
    
    // filling function documents
    Application.FUNCTION_DOCUMENT fcableCalculator = application.new FUNCTION_DOCUMENT(cableCalculator,new Application.DOCUMENT[]{cableCalculator});
    // Each function document wraps its own document as its only member.
    Application.FUNCTION_DOCUMENT fgasCalculator = application.new FUNCTION_DOCUMENT(gasCalculator,new Application.DOCUMENT[]{gasCalculator});
    Application.FUNCTION_DOCUMENT funitCalculator = application.new FUNCTION_DOCUMENT(unitCalculator,new Application.DOCUMENT[]{unitCalculator});
    Application.FUNCTION_DOCUMENT fflashboxDocument = application.new FUNCTION_DOCUMENT(flashbox,new Application.DOCUMENT[]{flashbox});
    return new Application.FUNCTION_DOCUMENT[] {fcableCalculator, fgasCalculator, funitCalculator, fflashboxDocument};
  }
  
  /**
   * Turns known PDFs in the module's help directory into function documents, each pairing a
   * labelled group entry with a PDF link document. Subdirectories and unknown file names are
   * skipped, and an exception returns the entries built so far.
   */
  private Vector<Application.FUNCTION_DOCUMENT> getHelpInformationDocuments(Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
    Vector<Application.FUNCTION_DOCUMENT> funcDocs = new Vector<Application.FUNCTION_DOCUMENT>();
    
    // create system document for all documents
    Application.SYSTEM system = application.new EMPTY_SYSTEM(45,session);
    
    // The path keeps backslashes for the PDF| link string and is converted to slashes only for the
    // disk lookup.
    String sub_path = "garlalin\\basic_system\\help\\";
    
    // um die Realtiven Pfade S zu erhalten
    String root_dir = session.getStringParam("root_dir")+"/"+sub_path.replace('\\','/');
    
    try {
      File rootDirectory = new File(root_dir);
      if (rootDirectory.isDirectory()) {
        // nur PDF-Dateien und Unterordner
        File files[] = rootDirectory.listFiles(new FilenameFilter() {
          public boolean accept(File dir, String name) {
            if (name.endsWith(".pdf")) {
              return true;
            }
            File f = new File(dir.getAbsolutePath()+"/"+name);
            if (f.isDirectory())
              return true;
            
            return false;
          } 
        });
        for (int i=0; i<files.length; i++) {
          if (files[i].isDirectory()) {
            // Verzeichnisse werden ignoriert
            continue;
          }
          else {
            String fileName = files[i].getName();
            String documentName = "";
            String variationDesc = "";
            if (files[i].getName().equals("Handbuch.pdf")) { // Handbuch
              documentName = "WOW! Software";
              variationDesc = "#manuals#";
            }
            else if (files[i].getName().equals("Manual_Snooper_BT.pdf")) { // Handbuch-Snooper BT
              documentName = "Snooper BT";
              variationDesc = "#manuals#";
            }
            else if (files[i].getName().equals("Manual_Snooper_TabletPC.pdf")) { // Handbuch-Snooper Tablet PC
              documentName = "Tablet PC";
              variationDesc = "#manuals#";
            }
            else if (files[i].getName().equals("Manual_Snooper_TabletPC_IQ310.pdf")) { // Handbuch-Snooper Tablet PC IQ310
              documentName = "Tablet PC IQ310";
              variationDesc = "#manuals#";
            }
            else if (files[i].getName().equals("abbreviations.pdf")) { // Abkürzungsverzeichnis
              documentName = application.getLabel("#apprevations#");
              variationDesc = "#general_help#";
            }
            else if (files[i].getName().equals("update_news.pdf")) { // Updatenews
              documentName = application.getLabel("#update#");
              variationDesc = "#news#";
            }
            else if (files[i].getName().equals("quick_guide.pdf")) { // Quickguide
              documentName = application.getLabel("#quick_guide#","Quick Guide");
              variationDesc = "#manuals#";
            }
            else if (files[i].getName().equals("Manual_IQ_320.pdf")) { // Handbuch IQ 320
              documentName = "IQ320";
              variationDesc = "#manuals#";
            }
            else if (files[i].getName().equals("Manual_IQ_150.pdf")) { // Handbuch IQ 150
              documentName = "IQ150";
              variationDesc = "#manuals#";
            }
            else if (files[i].getName().equals("Differences_4.x_5.x.pdf")) { // Differences 4.x/5.x
              documentName = application.getLabel("#DIFFERENCE#", "Difference") + " 5.x";
              variationDesc = "#manuals#";
            }
            else if (files[i].getName().equals("Installation_5.x.pdf")) { // Installation 5.x
              documentName = application.getLabel("#CD_STARTER_BUTTON_RUNAPP2#", "Installation");
              variationDesc = "#manuals#";
            }
            else if (files[i].getName().equals("Manual_plate_selection.pdf")) { // Kenteken Check
              // nur für Sprache 6 und Firma 5
              if (session.languageID!=6 || session.companyID!=5)
                continue;
              
              // Reached only for a session with language id 6 and company id 5; other sessions
              // skip this file.
              documentName = "Kenteken Check";
              variationDesc = "#manuals#";
            }
            else {
              continue;
            }
            
            // link anlegen
            Application.DOCUMENT link = application.new DOCUMENT("pdf_link",-32,"PDF|"+sub_path+fileName,Application.PROVIDER.SIMPLE_DOC_LINK,system);
            // Its link joins group key and file name, so each help entry has a distinct link for
            // areDocumentsEqual.
            Application.DOCUMENT varDoc = application.new DOCUMENT(documentName,-32,variationDesc+"_"+fileName,getDocumentProviderIdentifier(),system);
            varDoc.addProperty(1,"VARIATION",variationDesc);
            varDoc.addProperty(1,"DISPLAY_IN_SEARCHRESULT","false");
            
            funcDocs.add(application.new FUNCTION_DOCUMENT(varDoc,new Application.DOCUMENT[]{link}));
          }
        }
      }
    } catch (Exception e) {
      
    }

    return funcDocs;
  }
  
  /**
   * Offers the remote tool only when the path from the remote-tool system property exists and the
   * session's company id is 1, 4, 10 or 11. The path travels as a document property to
   * getFunctionMaskInformation, which hands it to the mask; the function document wraps no
   * members.
   */
  private Vector<Application.FUNCTION_DOCUMENT> getRemoteToolFunctionDocuments(Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
    Vector<Application.FUNCTION_DOCUMENT> funcDocs = new Vector<Application.FUNCTION_DOCUMENT>();
   
    Application.SYSTEM system = application.new EMPTY_SYSTEM(45,session);

    String remoteToolPath =  ModuleManager.prepareURL(System.getProperty("wuerth_auto.remote_tool_path"));
    File rt = new File(remoteToolPath);
    if (rt.exists() && (session.companyID==1 || session.companyID==4 || session.companyID==11 || session.companyID==10)) {
      Application.DOCUMENT var = application.new DOCUMENT(application.getLabel("#REMOTE_TOOL#"), -34,"remotetool",getDocumentProviderIdentifier(), system);
      var.addProperty(1, "remotetoolpath",remoteToolPath);
      var.addProperty(1, "DISPLAY_IN_SEARCHRESULT","false");
      
      funcDocs.add( application.new FUNCTION_DOCUMENT(var,new Application.DOCUMENT[0]));
    }
    return funcDocs;
  }
  
}
