package com.pelviza.config.util;

import java.util.Stack;

public class Busy
{  
    /**
     * State is static and shared by every caller; nested begin/end pairs share one message stack.
     */
    private static StatusDisplay guiComponent = null;
    private static Stack messages = new Stack();
    private static String initialMsg = "";
    
    public static void registerGUIComponent ( StatusDisplay component )
    {
        guiComponent = component;
    }

    /**
     * begin busy_cursor with a message
     *
     * The given message is pushed and shown in the status display.
     * If no message (or a blank one) is supplied, the current message is kept.
     */
    public static void begin(String msg)
    {
        try 
        {
            String current_msg = "";
            // On the outermost begin, the display's current text is saved so the last end can
            // restore it.
            if (messages.isEmpty())
            {
                if (guiComponent != null)
                {       
                    initialMsg = guiComponent.getStatusText();
                    current_msg  = initialMsg;
                }
            }
            else
            {    
                current_msg = (String) messages.peek();
            }
            // A null or blank message repeats the text on top of the stack, so every begin pushes
            // exactly one entry and must be paired with one end.
            if ((msg == null) || (msg.trim().length() == 0))
            {
                msg = current_msg;
            }
            messages.push(msg);
            if (guiComponent != null)
            {
                guiComponent.updateStatus(true, msg);
            }
        }
        catch(Exception ei)
        {
            SystemLog.log("Internal Error: ending busy cursor");
            SystemLog.log(ei);
        }
    }
        
    public static void begin()
    {
        begin(null);
    }

    /*
     * End busy cursor; pop the current message from
     * the stack. If it is the last one, then the initial
     * message is restored. Calling it outside of a busy cursor
     * only logs an internal error.
     */
    public static void end()
    {
        String msg = "";
        try 
        {
            // Popping an empty stack throws EmptyStackException; it is only logged, and the
            // display is then updated with an empty message.
            messages.pop();
            if (messages.isEmpty())
            {
                msg = initialMsg;
            }
            else
            {    
                msg = (String) messages.peek();
            }
        }
        catch(Exception ei)
        {
            SystemLog.log("Internal Error: ending busy cursor");
            SystemLog.log(ei);
        }
        // The display is updated even after a failed pop, which clears the busy state.
        if (guiComponent != null)
        {    
            guiComponent.updateStatus(false, msg);
        }
    }
}
