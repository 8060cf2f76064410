// Stand-in for the gasoline_calculator mask of the wuerth_auto module, which the host loads by class name.
package wuerth_auto.masks;

import AppServer.display_logic.PDMaskEquivalent;

public class Mask_gasoline_calculatorImpl extends PDMaskEquivalent {
}
