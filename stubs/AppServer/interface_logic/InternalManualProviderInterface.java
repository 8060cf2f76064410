// Stand-in for the host application server (not its code): just what the garlalin module uses.
// The host asks a module for its manuals through it.
package AppServer.interface_logic;

import AppServer.basic.PDAppServerException;
import AppServer.basic.Session;
import AppServer.display_logic.XMLDisplayPluginContainer;

import java.util.Hashtable;

public interface InternalManualProviderInterface {
  String[] getManualDisplayNames(Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException;

  String getManualPath(String manualDisplayName, Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException;

  boolean manualsAvailable(Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException;

  ManualInfo[] getManualInfos(Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException;
}
