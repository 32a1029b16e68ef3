package com.pelviza.config.core;

/**
 * Abstract class used as the base for RCI Command strategies.
 */
public abstract class RCIBaseCommandStrategy implements RciCommandStrategy {

  /** RCI command used on the strategy */
  protected RciCommand command = null;
  
  /**
   * Constructor.
   */
  public RCIBaseCommandStrategy() { }
  
  /**
   * Constructor.
   * 
   * @param cmd the RCI command to use on the RCI command strategy
   */
  public RCIBaseCommandStrategy(RciCommand cmd) {
    // May be null; getCommand() then returns null until setCommand is called.
    command = cmd;
  }
  
  /**
   * Returns the RCI command used on the strategy.
   * 
   * @return The RCI command used on the strategy, 
   *         {@code null} if not set.
   *         
   * @see RciCommandStrategy#getCommand()
   * @see RCIBaseCommandStrategy#setCommand(RciCommand)
   */
  public RciCommand getCommand() {
    return command;
  }

  /**
   * Sets the RCI command to use on the strategy.
   * 
   * @param cmd the RCI command to set.
   * 
   * @see RciCommandStrategy#setCommand(RciCommand)
   * @see RCIBaseCommandStrategy#getCommand()
   */
  public void setCommand(RciCommand cmd) {
    command = cmd;
  }

}
