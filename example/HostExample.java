// The start: does the host's part for the garlalin base module. It registers the module, makes a
// session of a fully licensed workstation and calls the module through its three interfaces,
// printing one line per result.
// Arguments: root_dir [companyID [languageID]]; the settings basic_system.handbook,
// au_module.manual_base and wuerth_auto.remote_tool_path come as -D.

import AppServer.basic.PDAppServerListRow;
import AppServer.basic.Session;
import AppServer.business_logic.Application;
import AppServer.display_logic.PDMaskInformation;
import AppServer.interface_logic.InternalFunctionDocumentProviderInterface;
import AppServer.interface_logic.InternalManualProviderInterface;
import AppServer.interface_logic.InternalModuleInfoSenderInterface;
import AppServer.interface_logic.ManualInfo;

import garlalin.application.WoWBaseModuleApplication;

import java.util.Hashtable;

public class HostExample {

  /**
   * Needs root_dir as the first argument, since with no arguments args[0] throws
   * ArrayIndexOutOfBoundsException; company and language default to 1, and a non-numeric one fails
   * in Integer.parseInt.
   */
  public static void main(String[] args) throws Exception {
    Hashtable params = new Hashtable();
    params.put("root_dir", args[0]);
    int companyID = args.length > 1 ? Integer.parseInt(args[1]) : 1;
    int languageID = args.length > 2 ? Integer.parseInt(args[2]) : 1;
    long allBits = (1L << 60) - 1; // Berechtigungsbits 0..59
    // Two permission words with bits 0 to 59 set make the fully licensed workstation, and the same
    // params table serves as the session's string parameters.
    Session session = new Session(1, companyID, languageID, new long[] {allBits, allBits}, params);

    Application application = new Application();
    WoWBaseModuleApplication module = new WoWBaseModuleApplication();
    // Registers the module under the name garlalin before any of the calls below reach it.
    application.registerModuleApplication("garlalin", module);

    InternalModuleInfoSenderInterface info = module;
    // The tests expect 2 when a licence notice is due and 0 otherwise; the text and image are
    // printed in either case.
    int result = info.informationAvailable(1, session, params, null);
    System.out.println("start-up: " + result + " | " + info.getInformation_TEXT(1, session, params, null)
                       + " | " + info.getImage(1, session, params, null));

    Hashtable parts = module.fillRegistrationRAMList(session, params, null);
    // A Hashtable gives its values in hash order, so the registration lines print in no fixed
    // order.
    for (Object part : parts.values()) {
      PDAppServerListRow row = (PDAppServerListRow) part;
      System.out.println("registration: " + String.join(" | ", row.row_data));
    }

    InternalManualProviderInterface manuals = module;
    for (String name : manuals.getManualDisplayNames(session, params, null))
      System.out.println("manual: " + name + " -> " + manuals.getManualPath(name, session, params, null));
    for (ManualInfo manual : manuals.getManualInfos(session, params, null))
      System.out.println("manual tree: " + manual.structurePath + " -> " + manual.filePath);

    InternalFunctionDocumentProviderInterface documents = module;
    // An empty array is passed as the data documents.
    for (Application.FUNCTION_DOCUMENT doc : documents.getFunctionDocuments(new Application.DOCUMENT[0], session, params, null)) {
      PDMaskInformation mask = documents.getFunctionMaskInformation(doc, null, session, params, null);
      // A null mask means nothing opens for this document; help documents carry their target in
      // the link variable, and the others are shown by the class name of the mask they
      // instantiate.
      Object opens = mask == null ? null : mask.getVariable("link", null);
      if (mask != null && opens == null)
        opens = mask.getMaskInstance("example", session, params, null).getClass().getName();
      System.out.println("function document: " + doc.getType() + " | " + doc.getLink() + " | " + doc.getName() + " -> " + opens);
    }
  }
}
