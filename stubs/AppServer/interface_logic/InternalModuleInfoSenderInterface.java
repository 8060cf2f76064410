// Stand-in for the host application server (not its code): just what the garlalin module uses.
// The host asks a module for start-up information through it.
package AppServer.interface_logic;

import AppServer.basic.PDAppServerException;
import AppServer.basic.Session;
import AppServer.display_logic.XMLDisplayPluginContainer;

import java.util.Hashtable;

public interface InternalModuleInfoSenderInterface {
  int informationAvailable(int id, Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer);

  String getInformation_HTML(int id, Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException;

  String getInformation_TEXT(int id, Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException;

  String getImage(int id, Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException;
}
