// Stand-in for the host application server (not its code): just what the garlalin module uses.
package AppServer.basic;

public class PDAppServerException extends Exception {
  public PDAppServerException(String message, Throwable cause) {
    super(message, cause);
  }
}
