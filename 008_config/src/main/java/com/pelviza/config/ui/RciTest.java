package com.pelviza.config.ui;

import com.pelviza.config.core.RciGenericCommand;
import com.pelviza.config.core.RciServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * RCI Test utility class.<br>
 * <p>
 * This class allows testing of the RCI client on the given platform.
 *
 * use:  java com.pelviza.config.ui.RciTest [-ip=localhost] [-command=command.xml] [-result=result.xml]
 * </p>
 */
public class RciTest {
	/**
	 * RciTest main method
	 * 
	 * @param args
	 */
    public static void main(String[] args) {
    	// address and filenames from the command line
    	String ipAddress = null;
    	String commandFilename = null;
    	String resultFilename = null;
    	
    	// input/output streams
    	// these require call to close()
    	InputStream commandStream = null;
    	OutputStream resultStream = null;
    	
        try {
            // process the command line arguments
    		if ( args.length > 0 && ( args[0].startsWith("-h") || args[0].startsWith("h") ) ) {
            	System.out.println("use:  java com.pelviza.config.ui.RciTest [-ip=localhost] [-command=command.xml] [-result=result.xml]");
            	return;
            }

    		// Options can come in any order, and if one repeats, the last one wins. With no '='
    		// present, indexOf gives -1, so the whole argument is kept, for example "-ip".
    		for ( int i = 0; i < args.length; i++ ) {
        		if ( args[i].startsWith("-ip") ) {
        			ipAddress = args[i].substring( args[i].indexOf('=') + 1 );
        		}
        		if ( args[i].startsWith("-command") ) {
        			commandFilename = args[i].substring( args[i].indexOf('=') + 1 );
        		}
        		if ( args[i].startsWith("-result") ) {
        			resultFilename = args[i].substring( args[i].indexOf('=') + 1 );
        		}        		
        	}

	    	// if no address defined, use localhost
	    	if ( ipAddress == null ) {
	    		ipAddress = "localhost";
	    	}

	    	// create file input stream
	    	if ( commandFilename != null ) {
	    		File commandFile = new File(commandFilename);
	    		if ( !commandFile.exists() ) {
	    			System.out.println("Error: Command file "+commandFilename+" does not exist.");
	    			return;
	    		}
	    		commandStream = new FileInputStream(commandFile);
	    	} else {
	    		// Without -command, the command is read from standard input until end of stream.
	    		System.out.println("Enter multi-line RCI command string. Press ^Z and Enter key when finished.");
	    		commandStream = System.in;
	    	}

	    	// create file output stream
	    	if ( resultFilename != null ) {
	    		File resultFile = new File(resultFilename);

	    		// if file exists the delete and recreate it
	    		if ( resultFile.exists() ) {
	    			resultFile.delete();
	    		}
	    		resultFile.createNewFile();
	    		resultStream = new FileOutputStream(resultFile);
	    	} else {
	    		resultStream = System.out;
	    	}

	    	// create device rci URL
	    	String deviceRciUrl = "http://"+ipAddress+"/UE/rci";

	    	// instantiate new RCI client and process command result
    		RciServer server = new RciServer(deviceRciUrl);
    		RciGenericCommand command = new RciGenericCommand(commandStream,resultStream);
    		server.sendCommand(command);

    		// close result stream
    		resultStream.close();
    		commandStream.close();

    		System.out.println("Command successfully processed.");
    	} catch (Exception e) {
    		// close streams if not already closed
    		try {
    			if ( commandStream != null ) {
    				commandStream.close();
    			}
    			if ( resultStream != null ) {
    				resultStream.close();
    			}
    		} catch ( Exception e2) {
    			// don't care
    		}
    		
    		System.out.println("Exception while processing command: "+e.getMessage());
    		e.printStackTrace();
    	}
    }
}
