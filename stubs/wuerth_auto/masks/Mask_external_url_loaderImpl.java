// Stand-in for the external_url_loader mask of the wuerth_auto module, which the host loads by class name.
package wuerth_auto.masks;

import AppServer.display_logic.PDMaskEquivalent;

public class Mask_external_url_loaderImpl extends PDMaskEquivalent {
}
