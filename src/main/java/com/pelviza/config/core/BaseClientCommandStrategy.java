/*
 * Declares no members, so subclasses get only what RCIBaseCommandStrategy provides.
 */
package com.pelviza.config.core;

public abstract class BaseClientCommandStrategy extends RCIBaseCommandStrategy {
}
