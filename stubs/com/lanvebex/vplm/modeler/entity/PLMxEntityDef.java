// Stands in for the ENOVIA host's PLM entity.
package com.lanvebex.vplm.modeler.entity;

public class PLMxEntityDef {
}
