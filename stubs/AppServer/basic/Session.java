// Stand-in for the host application server (not its code): just what the garlalin module uses.
package AppServer.basic;

import java.util.Hashtable;

public class Session {
  public long realSessionID;
  public int languageID;
  public int companyID;
  private long[] permissionCode;
  private Hashtable stringParams;

  public Session(long realSessionID, int companyID, int languageID, long[] permissionCode, Hashtable stringParams) {
    this.realSessionID = realSessionID;
    this.companyID = companyID;
    this.languageID = languageID;
    this.permissionCode = permissionCode;
    this.stringParams = stringParams;
  }

  public long[] getPermissionCode() {
    return permissionCode;
  }

  public String getStringParam(String name) {
    return (String) stringParams.get(name);
  }
}
