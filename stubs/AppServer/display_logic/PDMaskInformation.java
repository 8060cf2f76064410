// Stand-in for the host application server (not its code): just what the garlalin module uses.
// Says which mask to open and with which variables.
package AppServer.display_logic;

import AppServer.basic.PDAppServerException;
import AppServer.basic.Session;
import AppServer.business_logic.Application;

import java.util.Hashtable;

public class PDMaskInformation {
  private Application application;
  private String maskClass;
  private Hashtable<String,Object> variables = new Hashtable<String,Object>();

  public PDMaskInformation(Application application, String maskClass, String instanceName, int width, int height) {
    this.application = application;
    this.maskClass = maskClass;
  }

  public PDMaskEquivalent getMaskInstance(String instanceName, Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
    return application.getMask(session, maskClass, instanceName);
  }

  public void addVariable(String name, Object value) {
    variables.put(name, value);
  }

  public Object getVariable(String name, Object defaultValue) {
    return variables.getOrDefault(name, defaultValue);
  }
}
