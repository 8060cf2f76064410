// Stand-in for the host application server (not its code): just what the garlalin module uses.
// The base of every module; the host sets application when it registers the module.
package AppServer.business_logic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

public class ModuleApplication {
  public Application application;

  public void log(long sessionID, String className, String method, int level, String message) {
    System.err.println("[" + sessionID + "] " + className + "." + method + " (" + level + "): " + message);
  }

  // The parts between the delimiters, empty parts included.
  public String[] getStringArray(String inString, String delim) {
    if (inString == null)
      return new String[0];
    return inString.split(Pattern.quote(delim), -1);
  }

  // 0 for null or a text that is no number.
  public long getLong(String inString) {
    try {
      return Long.parseLong(inString.trim());
    } catch (RuntimeException e) {
      return 0;
    }
  }

  public long convertDateToLong(String date, String pattern) {
    try {
      return new SimpleDateFormat(pattern).parse(date).getTime();
    } catch (ParseException e) {
      throw new IllegalArgumentException("not a date of the form " + pattern + ": " + date, e);
    }
  }
}
