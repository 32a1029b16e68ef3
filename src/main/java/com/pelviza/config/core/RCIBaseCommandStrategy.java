/*
 * Base for command strategies that keeps the RciCommand they act on.
 */
package com.pelviza.config.core;

public abstract class RCIBaseCommandStrategy implements RciCommandStrategy
{

	/**
	 * Null until a constructor or setCommand supplies one.
	 */
	protected RciCommand command = null;
	
	public RCIBaseCommandStrategy() {
		super();
	}

	public RCIBaseCommandStrategy(RciCommand com) {
		super();
		command = com;
	}
	
	public RciCommand getCommand() {
		return command;
	}

	public void setCommand(RciCommand command) {
		this.command = command;
	}

}
