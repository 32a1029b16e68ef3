/*
 * Command-line tool that sends one RCI command to a device's RCI server over HTTP and writes the
 * reply out. The -ip, -command and -result arguments pick the host (default localhost), the
 * command file (default standard input) and the result file (default standard output). The two
 * streams are opened first, handed together to RciGenericCommand and sent through RciServer, then
 * closed, with System.out always left open.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.RciGenericCommand;
import com.pelviza.config.core.RciServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class RciTest
{
  public static void main (String[] args) 
  {
      String ip = null;
      String command = null;
      String result = null;
      InputStream ins = null;
      OutputStream outs = null;
    
      try
      {
          // Any first argument starting with "-h" or "h", such as "help", prints usage and sends
          // nothing.
          if (args.length > 0 && (args[0].startsWith("-h") || args[0].startsWith("h")))
          {
              System.out.println("use:  java com.pelviza.config.ui.RciTest [-ip=localhost] [-command=command.xml] [-result=result.xml]");
              return;
          }
          else
          {
              for (int i = 0; i < args.length; i++)
              {
                  if (args[i].startsWith("-ip"))
                      ip = args[i].substring(args[i].indexOf('=')+1);
                  if (args[i].startsWith("-command"))
                      command = args[i].substring(args[i].indexOf('=')+1);
                  if (args[i].startsWith("-result"))
                      result = args[i].substring(args[i].indexOf('=')+1);
              }
              
              if (ip == null)
                  ip = "localhost";

              if (command != null)
              {
                  File cmdFile = new File(command);
                  if (!cmdFile.exists())
                  {
                      System.out.println("Error: Command file " + command + " does not exist.");
                      return;
                  }
                  ins = new FileInputStream(cmdFile);
              }
              else
              {
                  System.out.println("Enter multi-line RCI command string. Press ^Z and Enter key when finished.");
                  ins = System.in;
              }
              
              if (result != null)
              {
                  File f = new File(result);
                  // Deleting and recreating the result file makes the reply replace any earlier
                  // contents instead of being appended.
                  if (f.exists()) 
                      f.delete();
                  f.createNewFile();
                  outs = new FileOutputStream(f);
              }
              else
              {
                  outs = System.out;
              }
                
              // The host is placed straight into the URL, so "-ip=host:8080" would also carry a
              // port.
              RciServer rci = new RciServer("http://"+ip+"/UE/rci");

              RciGenericCommand cmd = new RciGenericCommand(ins, outs);
              rci.sendCommand(cmd);
              
              // keep the console open for the messages below
              if (outs != System.out)
                  outs.close();
              ins.close();
              
              System.out.println("Command successfully processed.");
              return;
          }
      }
      catch (Exception e)
      {
          try
          {
              // Closes whatever streams were already opened, skipping System.out; failures while
              // closing are ignored so the original error is still reported.
              if (ins != null) ins.close();
              if (outs != null && outs != System.out) outs.close();
          }
          catch (Exception e2) {/* do nothing*/}
          
          System.out.println("Exception while processing command: " + e.getMessage());
          e.printStackTrace();
          return;
      }
  }
}
