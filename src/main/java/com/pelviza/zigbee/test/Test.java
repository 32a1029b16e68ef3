/*
 * Runs three checks of the ZigBee library in turn and prints whether all of them passed. The frame
 * check builds sample API frames by hand and compares each ZigBeeFrame getter with slices of the
 * same array, once for a frame parsed from raw bytes and once for a frame built from an identifier
 * plus command data. The serial check opens COM1 through ZigBeeSerial with a local listener, sends
 * an ND discovery request and an ID request, then waits three seconds for replies. The manager
 * check opens the port through ZigBeeManager, discovers nodes, renames each one with a random NI,
 * discovers again to confirm the names, then queries several parameters per node. The serial and
 * manager checks fail if the port throws any of the caught exceptions.
 */
package com.pelviza.zigbee.test;

import com.pelviza.zigbee.ZigBeeFrame;
import com.pelviza.zigbee.ZigBeeManager;
import com.pelviza.zigbee.ZigBeeNode;
import com.pelviza.zigbee.ZigBeeUpdateListener;
import com.pelviza.zigbee.serial.ZigBeeSerial;
import com.pelviza.zigbee.serial.ZigBeeSerialListener;
import com.pelviza.zigbee.serial.ZigBeeTimeoutException;
import com.pelviza.zigbee.utils.Utilities;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TooManyListenersException;

import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.UnsupportedCommOperationException;

/**
 * Class to test the functionality of the library
 */
public class Test {

	/**
	 * Runs in all in one test
	 */
	public static void main(String[] args) {

		// The frame check runs silently while the other two print progress. All three always run,
		// even after a failure, because the results are combined only afterwards.
		boolean frameClassTest = testFrameClass(false);
		
		boolean zigBeeSerialTest = testZigBeeSerialClass(true);
		
		boolean zigBeeManagerTest = testZigBeeManagerClass(true);
		
		boolean overallResults = frameClassTest && zigBeeSerialTest && zigBeeManagerTest;
		
		// we're done...
		System.out.println("All Tests Passed? "+overallResults);
		// Ends the JVM with status 0 whatever the outcome, so the result is visible only in the
		// printed line.
		System.exit(0);
	}

	/**
	 * Tests the Frame class
	 */
	private static boolean testFrameClass(boolean bDisplay) {
		if(bDisplay) System.out.println("Testing Frame Class");

		// Test 0
		// AT frame with no param (NJ -> No join time)
		byte[] NJATCommand = {
				(byte) 0x7E, // API frame delimeter
				(byte) 0x00, (byte) 0x04, // Length
				(byte) 0x08, // API Identifier
				(byte) 'R', // Frame ID
				(byte) 'N', (byte) 'J', // AT Command
				(byte) 0x0D // Checksum
		};
		
		// Test 1
		byte[] NJATCommandParam = {
				(byte) 0x7E, // API frame delimeter
				(byte) 0x00, (byte) 0x05, // Length
				(byte) 0x08, // API Identifier
				(byte) 'M', // Frame ID
				(byte) 'N', (byte) 'J', // AT Command
				(byte) 0x40, // Param
				(byte) 0xD2 // Checksum
		};
		
		// Test 2
		byte[] helloMessage = {
				(byte) 0x7E, // API frame delimeter
				(byte) 0x00, (byte) 0x0A, // Length
				(byte) 0x01, // API Identifier
				(byte) 0x01, // Frame ID
				(byte) 0x50, (byte) 0x01, // Destination address
				(byte) 0x00, // Options
				(byte) 0x48, (byte) 0x65, (byte) 0x6C, (byte) 0x6C, // Hell
				(byte) 0x6F, // o
				(byte) 0xB8 // Checksum
		};

		boolean bTest0, bTest1, bTest2, bTest;
		
		// Each sample frame goes through both ZigBeeFrame constructors inside
		// testFrameClassTestFrame.
		bTest0 = testFrameClassTestFrame(NJATCommand, bDisplay);
		bTest1 = testFrameClassTestFrame(NJATCommandParam, bDisplay);
		bTest2 = testFrameClassTestFrame(helloMessage, bDisplay);
		
		bTest = bTest0 && bTest1 && bTest2;
		
		if(bDisplay) System.out.println("Testing Frame Class - "+bTest);
		
		if(bDisplay) {
			if(bTest) System.out.println("FrameClassTest passed");
			else System.out.println("FrameClassTest failed");
		}
		return bTest;
	}

	/**
	 * Expected values are taken by position: bytes 1-2 are the length, byte 3 is the API
	 * identifier, and everything between the identifier and the trailing checksum is command data.
	 * The frame passes only if both the parsed frame and the built frame reproduce every field.
	 */
	private static boolean testFrameClassTestFrame(byte[] frame, boolean bDisplay) {
		byte[] frameLength;
		byte frameApiIdentifier;
		byte[] frameCmdData;
	
		frameLength = new byte[] {frame[1], frame[2]};
		frameApiIdentifier = frame[3];

		// Five bytes are excluded: the delimiter, the two length bytes, the identifier and the
		// checksum. For helloMessage that gives 14 - 5 = 9 bytes of command data, and the length
		// field 0x0A = 10 counts the identifier plus those 9.
		frameCmdData = new byte[frame.length-5];
		for (int i = 0; i < frameCmdData.length; i++) {
			frameCmdData[i] = frame[4+i];
		}
		
		// bTest1 starts false, so if the parse constructor throws IOException the first half is
		// reported as failed.
		boolean bTest, bTest1 = false, bTest2 = false, bCmdData, bFrame, bLength, bIdent;
		
		if(bDisplay) System.out.println("...Testing new ZigBeeFrame(byte[])");
		
		try {
			ZigBeeFrame testFrame = new ZigBeeFrame(frame);
			
			bCmdData = Arrays.equals(testFrame.getCmdData(), frameCmdData);
			if(bDisplay) System.out.println("......getCmdData() - "+bCmdData);
			bFrame = Arrays.equals(testFrame.getFrame(), frame);
			if(bDisplay) System.out.println("......getFrame() - "+bFrame);
			bLength = Arrays.equals(testFrame.getLength(), frameLength);
			if(bDisplay) System.out.println("......getLength() - "+bLength);
			bIdent = testFrame.getType() == frameApiIdentifier;
			if(bDisplay) System.out.println("......getType() - "+bIdent);
	
			bTest1 = bCmdData && bFrame && bLength && bIdent;
		} catch (IOException e) {
			bTest1 = false;
		}
		
		if(bDisplay) System.out.println("...Testing new ZigBeeFrame(byte[]) - "+bTest1);

		if(bDisplay) System.out.println("...Testing new ZigBeeFrame(byte, byte[])");

		// Comparing getFrame() with the whole input checks that ZigBeeFrame itself produces the
		// delimiter, the length bytes and the trailing checksum from only the identifier and the
		// command data.
		ZigBeeFrame testFrame = new ZigBeeFrame(frameApiIdentifier, frameCmdData);
		
		bCmdData = Arrays.equals(testFrame.getCmdData(), frameCmdData);
		if(bDisplay) System.out.println("......getCmdData() - "+bCmdData);
		bFrame = Arrays.equals(testFrame.getFrame(), frame);
		if(bDisplay) System.out.println("......getFrame() - "+bFrame);
		bLength = Arrays.equals(testFrame.getLength(), frameLength);
		if(bDisplay) System.out.println("......getLength() - "+bLength);
		bIdent = testFrame.getType() == frameApiIdentifier;
		if(bDisplay) System.out.println("......getType() - "+bIdent);

		bTest2 = bCmdData && bFrame && bLength && bIdent;

		if(bDisplay) System.out.println("...Testing new ZigBeeFrame(byte, byte[]) - "+bTest2);

		// True only when both the parse path and the build path matched.
		if(bTest1 && bTest2) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Tests the ZigBeeSerial class
	 */
	private static boolean testZigBeeSerialClass(boolean bDisplay) {
		if(bDisplay) System.out.println("Testing ZigBeeSerial Class");

		/**
		 * A class to test serial
		 */
		class SerialTester implements ZigBeeSerialListener {
			/**
			 * Starts true and is cleared only by the catch blocks of the enclosing method, so
			 * frame contents never change the outcome; only exceptions from the port do.
			 */
			private boolean bTestState = true;
			private boolean bDisplay;
			
			public SerialTester(boolean bDisplay) {
				this.bDisplay = bDisplay;
			}
	
			/**
			 * When a frame is received call proper handler
			 */
			public void handleReceivedFrame(ZigBeeFrame frame) {
				// Only AT command responses are parsed, but every received frame is printed when
				// display is on.
				switch (frame.getType()) {
				case ZigBeeFrame.AT_COMMAND_RESPONSE: // AT response
					handleATResponse(frame);
					break;
				}
				if(bDisplay) System.out.println("...received: "+Utilities.getHexString(frame.getFrame(), ":"));
			}

			/**
			 * Handle an AT Response
			 * 
			 * Determines what parameters were passed and creates or modifies a
			 * corresponding node
			 */
			private void handleATResponse(ZigBeeFrame frame) {
	
				byte[] data = frame.getFrame();
				String command;
				byte status;
				byte[] addr;
				byte[] serial;
				byte[] ni;
				byte[] parentAddr;
				byte[] type;
				byte[] devStatus;
				byte[] profileID;
				byte[] manfID;
				int i;

				// Offsets assume the delimiter, two length bytes, the identifier and the frame ID
				// at indexes 0-4, so the two command letters sit at 5-6 and the status byte at 7.
				command = (char) data[5]+""+(char) data[6];
				status = data[7];
	
				// An ND reply carries a 2-byte address at index 8, an 8-byte serial at 10-17, and
				// a zero-terminated NI starting at 18, followed by fixed fields placed after the
				// terminator. With a 2-byte NI the terminator is at 20, the parent address at
				// 21-22, the type at 23, the device status at 24, the profile at 25-26 and the
				// manufacturer at 27-28.
				if (command.equals("ND")) { // Network Discovery
					// parse node data if NI found
					addr = new byte[] { data[8], data[9] }; // 2 bytes
					serial = new byte[] { data[10], data[11], data[12],
							data[13], data[14], data[15], data[16], data[17] }; // 8 bytes
	
					// determine NI length
					for (i = 0; data[18 + i] != 0x00; i++)
						;
	
					ni = new byte[i];
					for (i = 0; i < ni.length; i++) {
						ni[i] = data[18 + i];
					}
	
					parentAddr = new byte[] { data[18 + ni.length + 1],
							data[18 + ni.length + 2] }; // 2 bytes (fffe if zigbee or coord)
					type = new byte[] { data[18 + ni.length + 3] }; // 1 byte
					devStatus = new byte[] { data[18 + ni.length + 4] }; // 1 byte
					profileID = new byte[] { data[18 + ni.length + 5],
							data[18 + ni.length + 6] }; // 2 bytes
					manfID = new byte[] { data[18 + ni.length + 7],
							data[18 + ni.length + 8] }; // 2 bytes
	
					ZigBeeNode node = new ZigBeeNode(addr, serial, ni, parentAddr, type, profileID, manfID);
					
					if (bDisplay) System.out.println("...Discovered: " + new String(ni) + " - "
							+ Utilities.getHexString(serial, ":"));
				}
			}
		}; 
		// Passing the tester to ZigBeeSerial is how received frames reach handleReceivedFrame.
		SerialTester sTester = new SerialTester(bDisplay); 

		ZigBeeSerial xbeeSerial = new ZigBeeSerial(sTester);

		byte[] data;
		byte frameId;

		// Construct an AT Discovery Command (API identifier 0x08 = AT command)
			frameId = ZigBeeFrame.getNextFrameID();
			// The command data is one frame ID byte followed by two ASCII command letters, the
			// same layout as the NJ sample frames. A new frame ID is fetched for each request.
			data = Utilities.concatenate(new byte[] { frameId }, "ND".getBytes());
		ZigBeeFrame discoverFrame = new ZigBeeFrame(ZigBeeFrame.AT_COMMAND, data);

		// Construct an AT PAN ID Command
			frameId = ZigBeeFrame.getNextFrameID();
			data = Utilities.concatenate(new byte[] { frameId }, "ID".getBytes());
		ZigBeeFrame panIDFrame = new ZigBeeFrame(ZigBeeFrame.AT_COMMAND, data);

		try {
			// open the serial port
			xbeeSerial.open("COM1", "Serial Test");
			// Sets 9600 baud, 8 data bits, 1 stop bit and no parity; this is done after open
			// because it needs the opened port.
			xbeeSerial.setSettings(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
	
			// send discovery frame
			System.out.println("...Sending Discover Asynchronously: "+Utilities.getHexString(discoverFrame.getFrame(), ":"));
			// The discovery request is sent without waiting. The ID request uses send, which is
			// the call that can throw ZigBeeTimeoutException. The sleep that follows leaves time
			// for ND replies to arrive through the listener.
			xbeeSerial.sendAsynchronously(discoverFrame);
			System.out.println("...Sending PanID Request Synchronously: "+Utilities.getHexString(panIDFrame.getFrame(), ":"));
			xbeeSerial.send(panIDFrame);
			// pause for 3 seconds
			try {
				// An interruption is ignored; it only shortens the wait, so fewer replies may be
				// printed.
				Thread.sleep(3000);
			} catch (InterruptedException ie) {
			} 
		} catch (PortInUseException e) {
			if (bDisplay) System.out.println("...Serial port in use");
			// Each catch clears the flag whether or not display is on; only the message depends on
			// bDisplay.
			sTester.bTestState = false;
		} catch (TooManyListenersException e) {
			if (bDisplay) System.out.println("...Too many listeners");
			sTester.bTestState = false;
		} catch (UnsupportedCommOperationException e) {
			if (bDisplay) System.out.println("...Couldn't set port settings");
			sTester.bTestState = false;
		} catch (IOException e) {
			if (bDisplay) System.out.println("...Couldn't write to serial port");
			sTester.bTestState = false;
		} catch (ZigBeeTimeoutException e) {
			if (bDisplay) System.out.println("...Timed out waiting for response");
			sTester.bTestState = false;
		}
		if(bDisplay) {
			if(sTester.bTestState) System.out.println("ZigBeeSerialTest passed");
			else System.out.println("ZigBeeSerialTest failed");
		}
		// The port is closed after success or after any of the caught exceptions.
		xbeeSerial.close();

		return sTester.bTestState;
	}

	/**
	 * Tests the ZigBeeManager class including XBeeSerial
	 */
	private static boolean testZigBeeManagerClass(boolean bDisplay) {
		if(bDisplay) System.out.println("Testing ZigBeeManager Class");

		/**
		 * A class to test the manager's update notifications
		 */
		class ManagerTester implements ZigBeeUpdateListener {
			/**
			 * The callbacks only print; the pass or fail state is set by the enclosing method.
			 */
			private boolean bTestState = true;
			private boolean bDisplay;
			
			public ManagerTester(boolean bDisplay) {
				this.bDisplay = bDisplay;
			}
	
			public void selectNode(ZigBeeNode node) {
				if(bDisplay) System.out.println("...I was told to select node: "+new String(node.getNodeID())+
						Utilities.getHexString(node.getSerialNumber(), ":"));
			}

			public void serialConnection(boolean connected) {
				if(bDisplay) System.out.println("...I was told the serial port has connection? "+connected);
			}

			public void refresh(ZigBeeNode updatedNode) {
				if(bDisplay) System.out.println("...I was told to refresh");
			}
		}; 
		
		ManagerTester mTester = new ManagerTester(bDisplay); 
		ZigBeeManager manager = new ZigBeeManager();
		
		// The listener is registered before any port activity, so notifications from the following
		// steps can reach it.
		manager.setListener(mTester);
		try {
			// open the serial port
			manager.getSerialInterface().open("COM1", "ZigBeeManager Test");
			manager.getSerialInterface().setSettings(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
			if(bDisplay) System.out.println("...doing discover");
			// discover fills the collection that getNodes() returns, which is then read for
			// printing and renaming.
			manager.discover();
			if(bDisplay) {
				System.out.println("...Found "+manager.getNodes().size()+" node(s)");
				Iterator<ZigBeeNode> iter = manager.getNodes().iterator();
				while(iter.hasNext()) {
					ZigBeeNode node = iter.next();
					System.out.println("......"+new String(node.getNodeID())+" - "+
							Utilities.getHexString(node.getSerialNumber(), ":"));
			    }
			}
			if(bDisplay) System.out.println("...setting remote node IDs");
			int count = 0;
			// The random value is 0-9999, and ++count makes the first node's suffix 1. With rnd =
			// 42 the nodes become "MyTestNode421", "MyTestNode422" and so on, so names left from
			// earlier runs are unlikely to match this run's prefix.
			int rnd = (int) (Math.random() * 10000);
			Iterator<ZigBeeNode> iter = manager.getNodes().iterator();
			while(iter.hasNext()) {
				ZigBeeNode node = iter.next();
				// The three-argument form sends NI with a value, which sets the name. The
				// two-argument calls below send the command alone, which queries it.
				manager.sendRemoteATCommand(node.getSerialNumber(), "NI".getBytes(), ("MyTestNode"+rnd+(++count)).getBytes());
		    }
			if(bDisplay) System.out.println("...doing discover");
			manager.discover();
			// The name check sits inside this display block, so it only runs when bDisplay is
			// true.
			if(bDisplay) {
				System.out.println("...Found "+manager.getNodes().size()+" node(s)");
				iter = manager.getNodes().iterator();
				while(iter.hasNext()) {
					ZigBeeNode node = iter.next();
					String n = new String(node.getNodeID());
					System.out.println("......"+n+" - "+
							Utilities.getHexString(node.getSerialNumber(), ":"));
					// contains is used because each name carries a per-node count after the shared
					// prefix "MyTestNode"+rnd.
					if(!n.contains("MyTestNode"+rnd)) {
						mTester.bTestState = false;
						if(bDisplay) System.out.println("...Failed to set node name");
					}
			    }
			}
			if(bDisplay) System.out.println("...Getting parameters for nodes and printing list");
			iter = manager.getNodes().iterator();
			while(iter.hasNext()) {
				ZigBeeNode node = iter.next();
				// Seven AT queries are sent to each node before the node is printed, so the
				// printed text reflects whatever the manager stored from those replies.
				manager.sendRemoteATCommand(node.getSerialNumber(), "NI".getBytes());
				manager.sendRemoteATCommand(node.getSerialNumber(), "ID".getBytes());
				manager.sendRemoteATCommand(node.getSerialNumber(), "DD".getBytes());
				manager.sendRemoteATCommand(node.getSerialNumber(), "HV".getBytes());
				// PL is sent with a single zero-valued parameter byte, which uses the parameter
				// form of the call.
				manager.sendRemoteATCommand(node.getSerialNumber(), "PL".getBytes(), new byte[1]);
				manager.sendRemoteATCommand(node.getSerialNumber(), "PM".getBytes());
				manager.sendRemoteATCommand(node.getSerialNumber(), "VR".getBytes());
				if(bDisplay) System.out.println(node);
		    }
		} catch (PortInUseException e) {
			if (bDisplay) System.out.println("...Serial port in use");
			mTester.bTestState = false;
		} catch (TooManyListenersException e) {
			if (bDisplay) System.out.println("...Too many listeners");
			mTester.bTestState = false;
		} catch (UnsupportedCommOperationException e) {
			if (bDisplay) System.out.println("...Couldn't set port settings");
			mTester.bTestState = false;
		} catch (IOException e) {
			// This message says discover, but an IOException from any step in the try block lands
			// here.
			if (bDisplay) System.out.println("...Discover failed");
			mTester.bTestState = false;
		} catch (ZigBeeTimeoutException e) {
			if (bDisplay) System.out.println("...Timed out waiting for response");
			mTester.bTestState = false;
		}
		if(bDisplay) {
			if(mTester.bTestState) System.out.println("ZigBeeManagerTest passed");
			else System.out.println("ZigBeeManagerTest failed");
		}
		// True unless a caught exception occurred or, with display on, a rediscovered node lacked
		// the new name prefix.
		return mTester.bTestState;
	}

}
