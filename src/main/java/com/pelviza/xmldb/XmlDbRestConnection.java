package com.pelviza.xmldb;

import com.pelviza.config.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Defines client interface to Connectware X-DBMS. The X-DBMS is an optimized XML database.
 * 
 * The Connectware X-DBMS is accessed via the eXist REST interface.
 */
public class XmlDbRestConnection {

    /**
     * The default host name of the X-DBMS REST interface.
     */
    public static final String DEFAULT_XMLDB_REST_SERVER_HOST = "localhost";

    /**
     * The default protocol to be used
     */
    public static final String DEFAULT_XMLDB_REST_PROTOCOL = "http";

    /**
     * The default port of the X-DBMS REST interface.
     */
    public static final int DEFAULT_XMLDB_REST_PORT = 80;

    private static final String REST_SERVER_PATH = "/ws/data";

    private static final String ROOT_COLLECTION = "/db";

    private static final String RECURSIVE_COLLECTION_QUERY = "_recursive=yes";

    private URL restUrl;

    private String username;

    private String password;

    /**
     * Creates a new XmlDbRestConnection using the default or specified host name, port, and protocol.
     * 
     * By default the protocol, host, and port to used are those defined by the following static constants:
     * {@link #DEFAULT_XMLDB_REST_SERVER_HOST}, {@link #DEFAULT_XMLDB_REST_PORT}, and
     * {@link #DEFAULT_XMLDB_REST_PROTOCOL}.
     * 
     * Alternative host names, port, and protocol may be defined by setting the system properties
     * XMLDBRestHost, XMLDBRestPort, and/or XMLDBRestProtocol to alternatives.
     * 
     * @throws MalformedURLException if any property is invalid, as per
     * {@link URL#URL(String, String, int, String)}.
     */
    public XmlDbRestConnection() throws MalformedURLException {
        this(null);
    }

    /**
     * Creates a new XmlDbRestConnection using the specified host name, port, and protocol.
     * 
     * @param restScheme - The scheme (i.e "http", "https") to use to access the X-DBMS via REST
     * @param restHost - The host name for the X-DBMS REST service
     * @param restPort - The port for the X-DBMS REST service
     * 
     * @throws MalformedURLException if any property is invalid, as per
     * {@link URL#URL(String, String, int, String)}.
     */
    public XmlDbRestConnection(String restScheme, String restHost, int restPort) throws MalformedURLException {
        this(new URL(restScheme, restHost, restPort, REST_SERVER_PATH));
    }

    /**
     * Creates a new XmlDbRestConnection using the specified host name, port, and protocol.
     * 
     * By default the protocol, host, and port to used are those defined by the following static constants:
     * {@link #DEFAULT_XMLDB_REST_SERVER_HOST}, {@link #DEFAULT_XMLDB_REST_PORT}, and
     * {@link #DEFAULT_XMLDB_REST_PROTOCOL}.
     * 
     * Alternative host names, port, and protocol may be defined by setting the system properties
     * XMLDBRestHost, XMLDBRestPort, and/or XMLDBRestProtocol to alternatives.
     * 
     * @param restUrl - The X-DBMS REST service URL. Must be in format
     * "http://<host>:<port>/ws/data". If null, restUrl will default to the value of
     * {@link #DEFAULT_XMLDB_REST_SERVER_HOST}, {@link #DEFAULT_XMLDB_REST_PORT}, and
     * {@link #DEFAULT_XMLDB_REST_PROTOCOL}.
     * 
     * @throws MalformedURLException if any property is invalid, as per
     * {@link URL#URL(String, String, int, String)}.
     */
    public XmlDbRestConnection(URL restUrl) throws MalformedURLException {
        if (restUrl == null) {
            String host = System.getProperty("XMLDBRestHost", DEFAULT_XMLDB_REST_SERVER_HOST);
            String scheme = System.getProperty("XMLDBRestProtocol", DEFAULT_XMLDB_REST_PROTOCOL);
            // Integer.getInteger returns the default when the property is missing or not a valid
            // integer.
            Integer port = Integer.getInteger("XMLDBRestPort", DEFAULT_XMLDB_REST_PORT);
            restUrl = new URL(scheme, host, port.intValue(), REST_SERVER_PATH);
        }
        this.restUrl = restUrl;
    }

    /**
     * Sets the username for HTTP basic authentication
     * 
     * @param username - The username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Sets the password for HTTP basic authentication
     * 
     * @param password - The password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Puts the specified xml file to the X-DBMS.
     * 
     * HTTP Example: PUT /ws/data/db/dbtests/test.xml HTTP/1.1 Content-Type: text/xml <test>
     * <xyz>20</xyz> </test>
     * 
     * @param path path
     * @param contents contents to be put in the X-DBMS
     * @throws XmlDbException XmlDbException
     */
    public void putXmlFile(String path, String contents) throws XmlDbException {
        String absolutePath = getFullPath(path);

        HttpURLConnection urlConnection = null;
        PrintWriter writer = null;

        try {
            // The multi-argument URI constructor percent-encodes the path, so a name such as "test
            // 1.xml" is sent as "test%201.xml". The base URL's own path is dropped here and comes
            // back only through getFullPath.
            URL putFileUrl = new URI(restUrl.getProtocol(), restUrl.getAuthority(), absolutePath, null, null).toURL();
            urlConnection = (HttpURLConnection) putFileUrl.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("PUT");
            urlConnection.setRequestProperty("Content-Type", "text/xml");
            setCredentials(urlConnection);

            writer = new PrintWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
            writer.print(contents);
            writer.flush();

            // Reading the response code ends the request body, so the writer has to be flushed
            // first. Any status other than 201, including 200 or 204 from an overwrite, is
            // reported as a failure.
            int responseCode = urlConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_CREATED) { // 201
                throw new IOException("Failed to PUT " + absolutePath + ". HTTP response code = " + responseCode);
            }
        } catch(Exception e) {
            // The catch wraps every failure, including the IOException thrown just above, so
            // callers only ever see XmlDbException from this method.
            throw new XmlDbException(e);
        } finally {
            if (writer != null)
                writer.close();
            if (urlConnection != null)
                urlConnection.disconnect();
        }
    }

    /**
     * Get a xml file from the X-DBMS.
     * 
     * HTTP Example: GET /ws/data/db/dbtests/test.xml HTTP/1.1
     * 
     * @param path path
     * @return XML file
     * @throws IOException IOException
     * @throws XmlDbException XmlDbException
     */
    public String getXmlFile(String path) throws XmlDbException, IOException {
        String absolutePath = getFullPath(path);

        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        StringBuilder content = new StringBuilder();

        try {
            URL getFileUrl = new URI(restUrl.getProtocol(), restUrl.getAuthority(), absolutePath, null, null).toURL();
            urlConnection = (HttpURLConnection) getFileUrl.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("GET");
            setCredentials(urlConnection);
            urlConnection.connect();

            // getInputStream throws on a 4xx or 5xx status, so a failed GET usually surfaces here
            // as a wrapped exception and not through the status check below.
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            char[] buffer = new char[1024];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                // The text is copied as read, line terminators included. Bytes are decoded as UTF-8.
                content.append(buffer, 0, count);
            }

            // The status is checked only after the body has been read in full.
            int responseCode = urlConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) { // 200
                throw new IOException("Failed to GET " + absolutePath + ". HTTP response code = " + responseCode);
            }
        } catch(Exception e) {
            throw new XmlDbException(e);
        } finally {
            if (reader != null)
                reader.close();
            if (urlConnection != null)
                urlConnection.disconnect();
        }

        return content.toString();
    }

    /**
     * Put a file to the X-DBMS.
     * 
     * HTTP Example: PUT /ws/data/db/dbtests/test.txt HTTP/1.1 Content-Type: text/plain ABCDEFGHIJ
     * 
     * @param path path
     * @param inputStream inputstream from which to read the file
     * @param contentType contentType. If null or blank then application/octet-stream will be used
     * @throws IOException IOException
     * @throws XmlDbException XmlDbException
     */
    public void putFile(String path, InputStream inputStream, String contentType) throws XmlDbException,
            IOException {
        String absolutePath = getFullPath(path);

        // A blank type such as "  " is treated like null.
        if (contentType == null || contentType.trim().length() == 0) {
            contentType = "application/octet-stream";
        }

        HttpURLConnection urlConnection = null;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;

        try {
            URL putFileUrl = new URI(restUrl.getProtocol(), restUrl.getAuthority(), absolutePath, null, null).toURL();
            urlConnection = (HttpURLConnection) putFileUrl.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("PUT");
            urlConnection.setRequestProperty("Content-Type", contentType);
            setCredentials(urlConnection);

            // The caller's stream is wrapped and then closed in the finally block, so it cannot be
            // reused after this call.
            bufferedInputStream = new BufferedInputStream(inputStream);
            bufferedOutputStream = new BufferedOutputStream(urlConnection.getOutputStream());

            int count;
            byte[] bytes = new byte[1024];
            // The loop runs until read returns -1, which marks end of stream. A read of zero bytes
            // keeps the loop going without writing anything.
            while ((count = bufferedInputStream.read(bytes)) > -1) {
                bufferedOutputStream.write(bytes, 0, count);
            }

            bufferedOutputStream.flush();

            int responseCode = urlConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_CREATED) { // 201
                throw new IOException("Failed to PUT " + absolutePath + ". HTTP response code = " + responseCode);
            }
        } catch(Exception e) {
            throw new XmlDbException(e);
        } finally {
            // The close calls in finally may throw IOException themselves, which is why this
            // method also declares IOException.
            if (bufferedInputStream != null)
                bufferedInputStream.close();
            if (bufferedOutputStream != null)
                bufferedOutputStream.close();
            if (urlConnection != null)
                urlConnection.disconnect();
        }
    }

    /**
     * Get a file from the X-DBMS
     * 
     * HTTP Example: GET /ws/data/db/dbtests/photo.jpg HTTP/1.1
     * 
     * @param path path to the file to be retrieved from the X-DBMS
     * @param outputStream stream on which the file will be written
     * @throws IOException IOException
     * @throws XmlDbException XmlDbException
     */
    public void getFile(String path, OutputStream outputStream) throws XmlDbException, IOException {
        String absolutePath = getFullPath(path);

        HttpURLConnection urlConnection = null;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;

        try {
            URL getFileUrl = new URI(restUrl.getProtocol(), restUrl.getAuthority(), absolutePath, null, null).toURL();
            urlConnection = (HttpURLConnection) getFileUrl.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("GET");
            setCredentials(urlConnection);
            urlConnection.connect();

            bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());

            // The caller's output stream is closed in the finally block through this wrapper.
            bufferedOutputStream = new BufferedOutputStream(outputStream);

            int count;
            byte[] bytes = new byte[1024];
            while ((count = bufferedInputStream.read(bytes, 0, bytes.length)) != -1) {
                bufferedOutputStream.write(bytes, 0, count);
            }

            // Body bytes are written to the caller's stream before the status is checked, so
            // partial output may remain even when the call fails.
            bufferedOutputStream.flush();

            int responseCode = urlConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) { // 200
                throw new IOException("Failed to GET " + absolutePath + ". HTTP response code = " + responseCode);
            }
        } catch(Exception e) {
            throw new XmlDbException(e);
        } finally {
            if (bufferedOutputStream != null)
                bufferedOutputStream.close();
            if (bufferedInputStream != null)
                bufferedInputStream.close();
            if (urlConnection != null)
                urlConnection.disconnect();
        }
    }

    /**
     * Delete a file or collection from the X-DBMS.
     * 
     * HTTP Example for file delete: DELETE /ws/data/db/dbtests/test.xml HTTP/1.1 HTTP Example for
     * collection delete: DELETE /ws/data/db/NewCollection HTTP/1.1
     * 
     * @param path path
     * @throws XmlDbException XmlDbException
     */
    public void delete(String path) throws XmlDbException {
        String absolutePath = getFullPath(path);

        HttpURLConnection urlConnection = null;

        try {
            URL putFileUrl = new URI(restUrl.getProtocol(), restUrl.getAuthority(), absolutePath, null, null).toURL();
            urlConnection = (HttpURLConnection) putFileUrl.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("DELETE");
            setCredentials(urlConnection);
            urlConnection.connect();

            int responseCode = urlConnection.getResponseCode();
            // Only 200 counts as success here, unlike the puts, which require 201.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("Failed to DELETE " + absolutePath + ". HTTP response code = " + responseCode);
            }
        } catch(Exception e) {
            throw new XmlDbException(e);
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
    }

    /**
     * Indicates whether a specified file or collection exists on the X-DBMS
     * 
     * @param path Path to verify
     * @return True if exists, else false
     * @throws XmlDbException if any error occurs while verifying
     */
    public boolean exists(String path) throws XmlDbException {
        String absolutePath = getFullPath(path);
        boolean exists = false;
        HttpURLConnection urlConnection = null;

        try {
            URL checkExists = new URI(restUrl.getProtocol(), restUrl.getAuthority(), absolutePath, null, null).toURL();
            urlConnection = (HttpURLConnection) checkExists.openConnection();
            urlConnection.setDoOutput(true);
            // A HEAD request carries no body. Any status other than 200, such as 404, yields
            // false, while a network or URL error throws.
            urlConnection.setRequestMethod("HEAD");
            setCredentials(urlConnection);

            urlConnection.connect();

            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK)
                exists = true;
        } catch(Exception e) {
            throw new XmlDbException(e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return exists;
    }

    /**
     * Returns listing of specified collection.
     * 
     * @param path Path to collection, relative to the ROOT_COLLECTION ("/db")
     * @param listRecursively True to return recursive listing, else false to list just the contents of
     * the specified collection.
     * @return Collection listing
     * @throws XmlDbException XmlDbException
     * @throws IOException IOException
     */
    public String listCollection(String path, boolean listRecursively) throws XmlDbException, IOException {
        String absolutePath = getFullPath(path);

        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String results;

        try {
            // The query is attached only for a recursive listing. A null query leaves no "?" in
            // the URL.
            URL listCollectUrl = new URI(restUrl.getProtocol(), restUrl.getAuthority(), absolutePath,
                    (listRecursively ? RECURSIVE_COLLECTION_QUERY : null), null).toURL();

            urlConnection = (HttpURLConnection) listCollectUrl.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("GET");
            setCredentials(urlConnection);
            urlConnection.connect();

            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            StringBuilder sb = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            // The whole listing is URL-decoded as UTF-8. A literal "%" or "+" in the content is
            // changed or can make decode throw IllegalArgumentException, and that is wrapped as
            // well.
            results = URLDecoder.decode(sb.toString(), "UTF-8");

            // Check whether this is a collection by parsing the returned output:
            // only a collection listing starts with the exist:result element.
            if (!results.startsWith("<exist:result xmlns:exist=\"http://exist.sourceforge.net/NS/exist\">")) {
                throw new IOException(absolutePath + " is not a collection.");
            }

            int responseCode = urlConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("Failed to GET " + absolutePath + ". Response code = " + responseCode);
            }
        } catch(Exception e) {
            throw new XmlDbException(e);
        } finally {
            if (reader != null)
                reader.close();
            if (urlConnection != null)
                urlConnection.disconnect();
        }

        return results;
    }

    /**
     * Maps a path relative to the root collection onto the REST service path.
     */
    private String getFullPath(String path) {
        // url paths must have a beginning slash
        if (!path.startsWith("/")) {
            path = "/" + path;
        }

        return restUrl.getFile() + ROOT_COLLECTION + path;
    }

    /**
     * Adds an HTTP Basic Authorization header from the stored credentials, if any are set.
     */
    private void setCredentials(HttpURLConnection urlConnection) {
        StringBuilder sb = new StringBuilder();
        // A password without a username still sends ":password", and with neither one no
        // Authorization header is sent at all.
        if (this.username != null) {
            sb.append(this.username);
        }
        if (this.password != null) {
            sb.append(":");
            sb.append(this.password);
        }
        if (sb.length() > 0) {
            // The header must be set before the connection is opened or written to, because
            // request properties cannot change after connecting.
            urlConnection.setRequestProperty("Authorization", "Basic " + Base64.encodeString(sb.toString(), false));
        }
    }

    /**
     * Test method used for testing gets and puts of various types of files.
     * 
     * Expects the username and password as the two arguments.
     */
    public static void main(String[] args) {
        // Exits with status 1 unless exactly two arguments are given.
        if (args.length != 2) {
            System.out.println("Usage: java XmlDbRestConnection username password");
            System.out.println("    where username and password for Connectware credentials");
            System.exit(1);
        }
        String xmlDoc = "<test><xyz>20</xyz></test>";
        String xmlDoc2 = "<html><head><title>Test HTML file</title></head><body><h1>Testing...</h1><p>This is a test</p></body></html>";
        String xmlFile1 = "/testput/test 1.xml";
        String xmlFile2 = "/testput/test 2.html";
        // There is no leading slash here, so this path exercises the slash added by getFullPath.
        String xmlFile3 = "testput/test 3.xml";

        try {
            // The X-DBMS comes from the XMLDBRestHost/Port/Protocol settings (default http://localhost/ws/data).
            XmlDbRestConnection conn = new XmlDbRestConnection();
            conn.setUsername(args[0]);
            conn.setPassword(args[1]);

            conn.putXmlFile(xmlFile1, xmlDoc);
            System.out.println("Put XML file: " + xmlFile1);

            String xml = conn.getXmlFile(xmlFile1);
            System.out.println("Got XML file: " + xmlFile1);
            System.out.println("---- Contents ----");
            System.out.println(xml);
            System.out.println("------------------");

            conn.putFile(xmlFile2, new ByteArrayInputStream(xmlDoc2.getBytes()), "text/html");
            System.out.println("Put binary(HTML) file: " + xmlFile2);

            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            conn.getFile(xmlFile2, outStream);
            System.out.println("Got binary (HTML) file: " + xmlFile2);

            System.out.println("---- Contents ----");
            System.out.println(outStream.toString());
            System.out.println("------------------");

            // It reports an error if the file is left over from an earlier run.
            if (conn.exists(xmlFile3)) {
                System.out.println("**** ERROR: " + xmlFile3 + " exists!!!");
            }

            conn.putXmlFile(xmlFile3, xmlDoc);
            System.out.println("Put XML file: " + xmlFile3);

            if (!conn.exists(xmlFile3)) {
                System.out.println("**** ERROR: " + xmlFile3 + " doesn't exist after putting!!!");
            }

            conn.getXmlFile(xmlFile3);
            System.out.println("Got XML file: " + xmlFile3);

            conn.delete(xmlFile3);
            System.out.println("Deleted XML file: " + xmlFile3);

            if (conn.exists(xmlFile3)) {
                System.out.println("**** ERROR: " + xmlFile3 + " exists after deleting!!!");
            }

            String listing = conn.listCollection("/", false);
            System.out.println("---- List contents of / collection (NON-recursive) ----");
            System.out.println(listing);
            System.out.println("-------------------------------------------------------");

            listing = conn.listCollection("/", true);
            System.out.println("---- List contents of / collection (recursive) ----");
            System.out.println(listing);
            System.out.println("---------------------------------------------------");

            listing = conn.listCollection("/testput", false);
            System.out.println("---- List contents of /testput collection (NON-recursive) ----");
            System.out.println(listing);
            System.out.println("--------------------------------------------------------------");

            // try listing an xml file. should get an exception.
            try {
                // A document is not a collection listing, so the exist:result prefix check fails.
                conn.listCollection(xmlFile1, true);
            } catch (XmlDbException e) {
                System.out.println("++++ Caught expected exception trying to list " + xmlFile1);
                System.out.println("    " + e.getMessage());
            }

            // try listing a collection that doesn't exist. should produce an error
            try {
                conn.listCollection("/non-existant-collection", true);
            } catch (XmlDbException e) {
                System.out.println("++++ Caught expected exception trying to list collection that doesn't exist");
                System.out.println("    " + e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
