// Stand-in for the host application server (not its code): just what the garlalin module uses.
// The host asks a module for its function documents, and for the masks that open them, through it.
package AppServer.interface_logic;

import AppServer.basic.PDAppServerException;
import AppServer.basic.Session;
import AppServer.business_logic.Application;
import AppServer.display_logic.PDMaskInformation;
import AppServer.display_logic.XMLDisplayPluginContainer;

import java.util.Hashtable;

public interface InternalFunctionDocumentProviderInterface {
  Application.FUNCTION_DOCUMENT[] getFunctionDocuments(Application.DOCUMENT[] dataDocuments, Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException;

  int getFunctionDocumentLevel(Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException;

  PDMaskInformation getFunctionMaskInformation(Application.DOCUMENT document, Application.DOCUMENT[] documents, Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException;

  boolean areDocumentsEqual(Application.DOCUMENT doc1, Application.DOCUMENT doc2);

  PDMaskInformation getContentMaskInformation(Application.DOCUMENT document, Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException;

  PDMaskInformation getDetailMaskInformation(Application.DOCUMENT document, Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException;

  int getDocumentProviderIdentifier();
}
