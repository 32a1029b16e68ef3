package com.pelviza.config.core;

import com.pelviza.xmldb.XmlDbException;
import com.pelviza.xmldb.XmlDbRestConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class provides a wrapper around the XmlDbRestConnection class for
 * accessing files on the Connectware device.
 */
public class XmlDbManager {
    
    private XmlDbRestConnection restConn;
    
    /**
     * Retrieves an XML file from the database and returns a string containing
     * the XML document.
     * 
     * @param file The file to retrieve.  The path should be relative to the
     * root of the database, e.g. "config/devices.xml"
     * 
     * @return the retrieved file contents.
     * 
     * @throws XmlDbException
     * @throws IOException
     */
    public String getXmlFile(String file) 
        throws XmlDbException, IOException {
        
        return getRestConnection().getXmlFile(file);
        
    }
    
    /**
     * Uploads an XML file to the database.
     * 
     * @param file The XML file.
     * @param saveAs The name for the file in the database.  This path is
     * relative to the root of the database, e.g. "config/devices.xml"
     * 
     * @throws XmlDbException
     */
    public void putXmlFile(String file, String saveAs) 
        throws XmlDbException {
        
        getRestConnection().putXmlFile(file, saveAs);
    }
    
    /**
     * Downloads a file from the database.
     * 
     * @param file The path for the file to download.  This path is relative
     * to the root of the database, e.g. "config/devices.xml"
     * 
     * @param out The OutputStream to write the file to.
     * 
     * @throws XmlDbException
     * @throws IOException
     */
    public void getFile(String file, OutputStream out)
        throws XmlDbException, IOException {
        
        getRestConnection().getFile(file, out);
    }
    
    /**
     * Uploads a file to the database.
     * 
     * @param file The name for the file in the database.  This path is
     * relative to the root of the database, e.g. "config/devices.xml"
     * 
     * @param in The InputStream to read the file contents from.
     * 
     * @param contenttype The content type of the file.
     * 
     * @throws XmlDbException
     * @throws IOException
     */
    public void putFile(String file, InputStream in, String contenttype) 
        throws XmlDbException, IOException {
        
        getRestConnection().putFile(file, in, contenttype);        
    }
    
    /**
     * Deletes the file from the database.
     * 
     * @param file The path for the file to delete in the database.  This path
     * is relative to the root of the database, e.g. "config/devices.xml"
     *  
     * @throws XmlDbException 
     */
    public void delete(String file) 
        throws XmlDbException {
        
        getRestConnection().delete(file);         
    }
    
    /**
     * Queries the database to determine if a file exists.
     * 
     * @param file The path for the file to check the existence of.  
     * This path is relative to the root of the database, e.g.
     * "config/devices.xml".
     * 
     * @return true if the file exists; false otherwise.
     * 
     * @throws XmlDbException
     * 
     */
    public boolean exists(String file) throws XmlDbException {
        return getRestConnection().exists(file);
    }
    
    /**
     * Queries the database for collections.
     * 
     * @param parent The parent collection to query.
     * @param recursive Return collections recursively if true, just one level deep if
     * false.
     * 
     * @return the string representation of the results.
     *
     * @throws XmlDbException 
     */
    public String getCollections(String parent, boolean recursive) 
        throws XmlDbException, IOException {
        return getRestConnection().listCollection(parent, recursive);        
    }
    
    /**
     * The connection is created lazily on first use; if that fails, null is returned and the
     * caller throws NullPointerException.
     */
    private XmlDbRestConnection getRestConnection() {
        if (restConn == null) {
            try {

                String protocol = Connectware.getConnectware().getProtocol();
                String server = Connectware.getConnectware().getHost();
                int port = Connectware.getConnectware().getPort();
                // Host, port and credentials are read only once, so later changes to the
                // Connectware settings are not picked up.
                restConn = new XmlDbRestConnection(protocol, server, port);
                restConn.setUsername(Connectware.getConnectware().getUsername());
                restConn.setPassword(Connectware.getConnectware().getPassword());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return restConn;
    }
}
