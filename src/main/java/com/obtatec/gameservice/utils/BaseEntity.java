package com.obtatec.gameservice.utils;

import java.io.Serializable;

/**
 * Base of the SDK's plain data holders, so they can travel in intents and bundles.
 */
public class BaseEntity implements Serializable {
}
