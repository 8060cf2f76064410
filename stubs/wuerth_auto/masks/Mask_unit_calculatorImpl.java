// Stand-in for the unit_calculator mask of the wuerth_auto module, which the host loads by class name.
package wuerth_auto.masks;

import AppServer.display_logic.PDMaskEquivalent;

public class Mask_unit_calculatorImpl extends PDMaskEquivalent {
}
