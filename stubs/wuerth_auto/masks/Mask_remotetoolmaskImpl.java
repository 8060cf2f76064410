// Stand-in for the remote tool mask of the wuerth_auto module, which the host loads by class name.
package wuerth_auto.masks;

import AppServer.display_logic.PDMaskEquivalent;

public class Mask_remotetoolmaskImpl extends PDMaskEquivalent {
  private String remoteToolPath = "";

  public void setRemoteToolPath(String remoteToolPath) {
    this.remoteToolPath = remoteToolPath;
  }

  public String getRemoteToolPath() {
    return remoteToolPath;
  }
}
