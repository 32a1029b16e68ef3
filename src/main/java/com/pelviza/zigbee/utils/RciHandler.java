/*
 * Sends one RCI XML request to a gateway over HTTP and returns the reply body as text. rciRequest
 * stores the credentials in static fields and installs a default Authenticator that reads them, so
 * the credentials from the most recent call are the ones supplied. gatewayHost builds the target
 * host from system properties, and main uses it to send a sample query_state request and print
 * both request and reply.
 */
package com.pelviza.zigbee.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;

public class RciHandler {
	
	/**
	 * Read by the Authenticator installed in rciRequest; each call overwrites both fields before
	 * connecting.
	 */
	private static String usr;
	private static String passwrd;
	
	
	public static void main(String []args) throws Exception{
		String xmlIn = "<rci_request version=\"1.0\"><do_command target=\"zigbee\"><query_state addr=\"00:13:a2:00:40:0a:08:b3!\"></query_state></do_command></rci_request>";
		String xmlOut = RciHandler.rciRequest(gatewayHost(), System.getProperty("RciUserName", "root"), System.getProperty("RciPassword", "<password>"), xmlIn);
	   	System.out.println(xmlIn);
		System.out.println(xmlOut);
	  
	}
	
	/** The gateway of the mains: -DRciHost (default 172.17.2.106) and, if set, -DRciPort. */
	static String gatewayHost() {
		// The port is appended only when RciPort is set: host "h" with RciPort 8080 gives
		// "h:8080", otherwise just "h".
		String port = System.getProperty("RciPort");
		return System.getProperty("RciHost", "172.17.2.106") + (port != null ? ":" + port : "");
	}
	
	public static String rciRequest(String hostIP, String user, String password, String query) throws IOException{
			
		URL url;
		URLConnection connection;
		OutputStreamWriter write;
		BufferedReader read;
		String line;
		String output = "";
		
		
		usr = user;
		passwrd = password;
		// setDefault replaces the JVM-wide authenticator, so it answers every authenticated URL
		// connection in the process, not only this one.
		Authenticator.setDefault(new Authenticator(){
            @Override
            protected PasswordAuthentication getPasswordAuthentication(){
                return new PasswordAuthentication(usr , passwrd.toCharArray());
            }
        });
 		
 		url = new URL("http://" + hostIP + "/UE/rci");
 		
 		connection = url.openConnection();
 		// Connect and read each give up after 1000 ms, surfacing as an IOException to the caller.
 		connection.setConnectTimeout(1000);
 		connection.setReadTimeout(1000);
 		// Must come before getOutputStream; for HTTP this turns the request into a POST carrying
 		// the query as its body.
 		connection.setDoOutput(true);
 		write = new OutputStreamWriter(connection.getOutputStream());
 		write.write(query);
 		write.flush();
		read = new BufferedReader(new InputStreamReader(connection.getInputStream()));
 		line = read.readLine();
 		
 		while(line != null){ 			
 			// Each line gets a trailing "\n", so a two-line body returns "a\nb\n"; an empty body
 			// returns "".
 			output += line + "\n";
 			line = read.readLine();
 		}
 		
 		write.close();
 		read.close();
 		
 		return output;
        
 	}
	

}
