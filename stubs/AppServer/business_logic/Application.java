// Stand-in for the host application server (not its code): just what the garlalin module uses.
// It holds the registered modules, the message texts of src/main/resources/messages.properties
// and no licence data: every permission bit answers expired unless a test sets its date.
package AppServer.business_logic;

import AppServer.basic.PDAppServerException;
import AppServer.basic.Session;
import AppServer.display_logic.PDMaskEquivalent;
import AppServer.display_logic.PDMaskInformation;
import AppServer.display_logic.XMLDisplayPluginContainer;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Properties;

public class Application {

  public static class PROVIDER {
    public static final int GENERAL_DATA = 1;
    public static final int SIMPLE_DOC_LINK = 2;
  }

  public class SYSTEM {
  }

  public class EMPTY_SYSTEM extends SYSTEM {
    public EMPTY_SYSTEM(int id, Session session) {
    }
  }

  public class DOCUMENT {
    private String name;
    private int type;
    private String link;
    protected Hashtable<String,String> properties = new Hashtable<String,String>();

    public DOCUMENT(String name, int type, String link, int provider, SYSTEM system) {
      this.name = name;
      this.type = type;
      this.link = link;
    }

    public void addProperty(int level, String key, String value) {
      properties.put(key, value);
    }

    public String getProperty(String key, String defaultValue) {
      return properties.getOrDefault(key, defaultValue);
    }

    public String getName() {
      return name;
    }

    public int getType() {
      return type;
    }

    public String getLink() {
      return link;
    }

    // Stands for the host's viewer of a link document: a mask information holding the link.
    public PDMaskInformation getContentMask(Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) {
      PDMaskInformation maskInfo = new PDMaskInformation(Application.this, "", null, 0, 0);
      maskInfo.addVariable("link", link);
      return maskInfo;
    }
  }

  public class FUNCTION_DOCUMENT extends DOCUMENT {
    private DOCUMENT[] documents;

    public FUNCTION_DOCUMENT(DOCUMENT document, DOCUMENT[] documents) {
      super(document.getName(), document.getType(), document.getLink(), 0, null);
      properties.putAll(document.properties);
      this.documents = documents;
    }

    public DOCUMENT[] getDocuments() {
      return documents;
    }
  }

  private Properties texts = new Properties();
  private Hashtable<String,ModuleApplication> modules = new Hashtable<String,ModuleApplication>();
  private Hashtable<String,Long> expireDates = new Hashtable<String,Long>();

  public Application() {
    try (Reader in = new InputStreamReader(Application.class.getResourceAsStream("/messages.properties"), StandardCharsets.UTF_8)) {
      texts.load(in);
    } catch (Exception e) {
      throw new IllegalStateException("messages.properties not found on the class path", e);
    }
  }

  public void registerModuleApplication(String name, ModuleApplication module) {
    modules.put(name, module);
    module.application = this;
  }

  public ModuleApplication getRegisteredModuleApplication(String name) {
    return modules.get(name);
  }

  public String getLabel(String key) {
    return getLabel(key, key);
  }

  public String getLabel(String key, String defaultValue) {
    return texts.getProperty(key, defaultValue);
  }

  public String getMessage(int id) {
    return texts.getProperty("" + id);
  }

  public PDMaskEquivalent getMask(Session session, String className, String instanceName) throws PDAppServerException {
    try {
      return (PDMaskEquivalent) Class.forName(className).getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new PDAppServerException("no mask " + className, e);
    }
  }

  // The expiry date of a permission bit, 0 (expired) for every bit no test has set.
  public long getDataExpireDate(long bit, int word, Session session) {
    return expireDates.getOrDefault(word + ":" + bit, 0L);
  }

  public void setDataExpireDate(long bit, int word, long date) {
    expireDates.put(word + ":" + bit, date);
  }
}
