package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

/**
 * The payload of IsVariableServerProviderBean; the first commit reads none of its fields.
 */
public class IsVariableServerProvider implements Serializable {
}
