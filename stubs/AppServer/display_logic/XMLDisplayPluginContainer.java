// Stand-in for the host application server (not its code): just what the garlalin module uses.
package AppServer.display_logic;

public class XMLDisplayPluginContainer {
}
