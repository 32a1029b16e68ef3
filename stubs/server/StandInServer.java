/*
 * STAND-IN, not part of the product. It replaces two outside hosts that can't be had here:
 *  - the management server that commands devices: Apache SOAP RPC at POST /webadmin/servlet/rpcrouter,
 *    urn:DeviceService, deviceDoRciCommandv2(command) (RCI 2.0: device_type_mgr, device_mgr, group_mgr,
 *    report_mgr) and deviceDoRciCommand(deviceID, command) (RCI 1.1 for one device);
 *  - a device's own RCI web server: POST /UE/rci with a raw <rci_request version="1.x"> body;
 *  - the management server's XML data store (REST): PUT, GET, HEAD, DELETE under /ws/data/db, in memory;
 *  - the management server's online help: GET /dma-help/help.jsp?id=TOPIC gives dma-help/TOPIC.htm beside the data file.
 * Devices answer do_command target="zigbee" (a gateway's nodes; without addr its own radio) and
 * target="file_system" (ls, get_file, put_file, rm on the files the data file gives each device).
 * Written from what the project's callers send and parse. One process on 127.0.0.1, HTTP Basic
 * credentials from the command line. Device types, devices with their server properties, groups, and
 * each device's settings and state trees (and ZigBee nodes) come from one XML data file
 * (standin-data.xml beside this file); commands change them in memory only.
 *
 * Usage: java -cp <classes> server.StandInServer [port|0] [user] [password] [datafile] [rciDeviceID]
 * (defaults: a free port, admin, admin, ../stubs/server/standin-data.xml as seen from the run/ working folder,
 * the first device of the file).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.CRC32;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Serves four HTTP contexts on the loopback address from one in-memory DOM built from the data
 * file. The constructor strips comments and blank text, moves each tree field's allow/range
 * attributes into the rules map keyed by slash path, loads each device's files and keeps a copy of
 * its settings for set_factory_default. SOAP calls go through soap to either serverRequest (RCI
 * 2.0, dispatched by serverCommand on "target/command") or deviceRequest (RCI 1.x), and both reach
 * run for each device command, which reads trees with pick and writes them with merge, checking
 * values against the rules. Replies are built as elements of the same document and turned to text
 * by write and esc, and handle is synchronized, so RCI requests change the shared document one at
 * a time.
 */
public class StandInServer
{
    static final String STATIC_GROUP = "com.pelviza.config.core.StaticGroup";
    static final String ID_PATTERN = "[0-9a-fA-F]{8}(-[0-9a-fA-F]{8}){3}";

    private final HttpServer http;
    private final String credentials;
    private final Document doc;
    private final Element root;
    private final Map<String, Element> devices = new LinkedHashMap<String, Element>();
    private final Map<String, String> rules = new HashMap<String, String>();     // "serial/baud" -> "range:110-921600"
    private final Map<Element, Element> factory = new HashMap<Element, Element>(); // device -> settings as loaded
    private final Map<Element, Element> backups = new HashMap<Element, Element>(); // device -> settings of rci_backup
    private final Map<Element, Map<String, byte[]>> files = new HashMap<Element, Map<String, byte[]>>(); // device -> path -> file content
    private final Map<String, byte[]> xmlDbFiles = new TreeMap<String, byte[]>();   // /db/... -> content of the XML data store
    private final Map<String, String> xmlDbTypes = new HashMap<String, String>();   // /db/... -> content type
    private final Set<String> xmlDbCollections = new TreeSet<String>(Collections.singleton("/db"));
    private final Element rciDevice;
    private final File helpDir;

    public static void main(String[] args) throws Exception
    {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : "admin",
                args.length > 2 ? args[2] : "admin", args.length > 3 ? args[3] : "../stubs/server/standin-data.xml",
                args.length > 4 ? args[4] : null);
        int p = s.getPort();
        System.out.println("Stand-in management server: http://127.0.0.1:" + p + "/webadmin/servlet/rpcrouter"
                + "  (-DSoapHost=127.0.0.1 -DSoapPort=" + p + " -DSoapProtocol=http)");
        System.out.println("Stand-in device RCI web server for " + s.rciDevice.getAttribute("id") + ": http://127.0.0.1:" + p
                + "/UE/rci  (-DRciHost=127.0.0.1 -DRciPort=" + p + "; RciTest -ip=127.0.0.1:" + p + ")");
        System.out.println("Stand-in XML data store: http://127.0.0.1:" + p + "/ws/data  (-DXMLDBRestHost=127.0.0.1 -DXMLDBRestPort=" + p + ")");
    }

    /** Starts the stand-in on 127.0.0.1; port 0 takes a free port. rciDeviceID null serves the first device. */
    public static StandInServer start(int port, String user, String password, String dataFile, String rciDeviceID)
        throws Exception
    {
        return new StandInServer(port, user, password, dataFile, rciDeviceID);
    }

    private StandInServer(int port, String user, String password, String dataFile, String rciDeviceID) throws Exception
    {
        credentials = user + ":" + password;
        doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dataFile));
        root = doc.getDocumentElement();
        clean(root);
        for (Element d : kids(root, "device")) {
            devices.put(d.getAttribute("id"), d);
            collectRules(kid(d, "settings"), "");
            collectRules(kid(d, "state"), "");
            for (Element f : kids(kid(d, "files"), "file")) fileSystem(d).put(f.getAttribute("name"), f.getTextContent().getBytes(StandardCharsets.UTF_8));
            for (Element z : kids(kid(d, "zigbee"), "node")) {
                collectRules(kid(z, "settings"), "");
                collectRules(kid(z, "state"), "");
            }
            factory.put(d, (Element) doc.importNode(tree(d, "settings"), true));
        }
        rciDevice = rciDeviceID != null ? devices.get(rciDeviceID) : kid(root, "device");
        if (rciDevice == null) throw new IllegalArgumentException("No device " + rciDeviceID + " in " + dataFile);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/webadmin/servlet/rpcrouter", x -> handle(x, true));
        http.createContext("/UE/rci", x -> handle(x, false));
        http.createContext("/ws/data", this::xmlDb);
        helpDir = new File(new File(dataFile).getAbsoluteFile().getParentFile(), "dma-help");
        http.createContext("/dma-help/help.jsp", this::help);
        http.start();
    }

    public int getPort()
    {
        return http.getAddress().getPort();
    }

    public void stop()
    {
        http.stop(0);
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange x, boolean soap)
    {
        try {
            String auth = x.getRequestHeaders().getFirst("Authorization");
            boolean ok = authorized(x);
            ByteArrayOutputStream body = body(x);
            if (auth == null || (!ok && !soap)) {
                x.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"" + (soap ? "Management server" : "Device") + "\"");
                reply(x, 401, "text/plain", "Authorization required");
            }
            else if (soap)
                soap(x, body.toString("UTF-8"), ok);
            else
                reply(x, 200, "text/xml", deviceRequest(rciDevice, body.toString("UTF-8"), false));
        }
        catch (Exception e) {
            e.printStackTrace();
            try { reply(x, 500, "text/plain", String.valueOf(e)); } catch (Exception e2) { }
        }
        finally {
            x.close();
        }
    }

    /** Whether the request carries the stand-in's HTTP Basic credentials. */
    private boolean authorized(HttpExchange x)
    {
        String auth = x.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Basic ") && credentials.equals(
                new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8));
    }

    private static ByteArrayOutputStream body(HttpExchange x) throws Exception
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = x.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) body.write(buf, 0, n);
        return body;
    }

    private void soap(HttpExchange x, String body, boolean authorized) throws Exception
    {
        Element call = null;
        for (Element b : kids(parse(body).getDocumentElement())) if (local(b).equals("Body")) call = kids(b).get(0);
        Map<String, String> params = new HashMap<String, String>();
        for (Element p : kids(call)) params.put(local(p), p.getTextContent());
        String method = local(call), command = params.get("command"), result;
        boolean v2 = method.equals("deviceDoRciCommandv2");
        if (command == null || !(v2 || method.equals("deviceDoRciCommand") && params.containsKey("deviceID"))) {
            reply(x, 500, "text/xml", envelope("<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>No such "
                    + "operation or parameter: " + esc(method) + "</faultstring></SOAP-ENV:Fault>"));
            return;
        }
        if (!authorized)
            result = "<rci_reply version=\"" + (v2 ? "2.0" : "1.1") + "\"><error id=\"6\"><desc>User not authenticated</desc>"
                    + "<hint>Check the user name and password</hint></error></rci_reply>";
        else if (v2)
            result = serverRequest(command);
        else
            result = deviceRequest(devices.get(params.get("deviceID")), command, true);
        reply(x, 200, "text/xml", envelope("<ns1:" + method + "Response xmlns:ns1=\"urn:DeviceService\" "
                + "SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><return xsi:type=\"xsd:string\">"
                + esc(result) + "</return></ns1:" + method + "Response>"));
    }

    private static String envelope(String content)
    {
        return "<?xml version='1.0' encoding='UTF-8'?>\n<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n"
                + "<SOAP-ENV:Body>\n" + content + "\n</SOAP-ENV:Body>\n</SOAP-ENV:Envelope>\n";
    }

    private static void reply(HttpExchange x, int status, String type, String text) throws Exception
    {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        x.sendResponseHeaders(status, b.length);
        OutputStream out = x.getResponseBody();
        out.write(b);
        out.close();
    }

    /** The online help the management program opens: GET /dma-help/help.jsp?id=TOPIC gives the page TOPIC.htm. */
    private void help(HttpExchange x)
    {
        try {
            String q = x.getRequestURI().getQuery(), id = q != null && q.matches("id=[a-z_]+") ? q.substring(3) : null;
            File page = new File(helpDir, id + ".htm");
            if (id != null && page.isFile())
                reply(x, 200, "text/html", new String(java.nio.file.Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
            else
                reply(x, 404, "text/plain", "No help page for " + q);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            x.close();
        }
    }

    // ---------------------------------------------------------------- XML data store (/ws/data)

    /** The management server's XML data store: PUT, GET (a collection gives its listing), HEAD and DELETE under /ws/data/db. */
    private synchronized void xmlDb(HttpExchange x)
    {
        try {
            String m = x.getRequestMethod();
            String path = x.getRequestURI().getPath().substring("/ws/data".length()).replaceAll("/+$", "");
            ByteArrayOutputStream body = body(x);
            if (!authorized(x)) {
                x.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"XML data store\"");
                reply(x, 401, "text/plain", "Authorization required");
            }
            else if (!path.startsWith("/db/") && !(path.equals("/db") && !m.equals("PUT")))
                reply(x, 404, "text/plain", "Not found: " + path);
            else if (m.equals("PUT")) {
                xmlDbFiles.put(path, body.toByteArray());
                xmlDbTypes.put(path, x.getRequestHeaders().getFirst("Content-Type"));
                for (String c = path.substring(0, path.lastIndexOf('/')); c.length() > 3; c = c.substring(0, c.lastIndexOf('/')))
                    xmlDbCollections.add(c);
                reply(x, 201, "text/plain", "Created " + path);
            }
            else if (m.equals("HEAD"))
                x.sendResponseHeaders(xmlDbFiles.containsKey(path) || xmlDbCollections.contains(path) ? 200 : 404, -1);
            else if (!xmlDbFiles.containsKey(path) && !xmlDbCollections.contains(path))
                reply(x, 404, "text/plain", "Not found: " + path);
            else if (m.equals("DELETE")) {
                xmlDbFiles.keySet().removeIf(k -> k.equals(path) || k.startsWith(path + "/"));
                xmlDbCollections.removeIf(k -> !k.equals("/db") && (k.equals(path) || k.startsWith(path + "/")));
                reply(x, 200, "text/plain", "Deleted " + path);
            }
            else if (m.equals("GET") && xmlDbFiles.containsKey(path)) {
                byte[] b = xmlDbFiles.get(path);
                String type = xmlDbTypes.get(path);
                x.getResponseHeaders().set("Content-Type", type != null ? type : "text/xml");
                x.sendResponseHeaders(200, b.length);
                x.getResponseBody().write(b);
            }
            else if (m.equals("GET")) {
                boolean recursive = "_recursive=yes".equals(x.getRequestURI().getQuery());
                reply(x, 200, "text/xml", "<exist:result xmlns:exist=\"http://exist.sourceforge.net/NS/exist\">"
                        + listing(path, path, recursive) + "</exist:result>");
            }
            else
                reply(x, 405, "text/plain", "Method not allowed: " + m);
        }
        catch (Exception e) {
            e.printStackTrace();
            try { reply(x, 500, "text/plain", String.valueOf(e)); } catch (Exception e2) { }
        }
        finally {
            x.close();
        }
    }

    /** One exist:collection element: its sub-collections (with their contents when recursive) and resources, names URL-encoded. */
    private String listing(String path, String name, boolean recursive) throws Exception
    {
        StringBuilder b = new StringBuilder("<exist:collection name=\"" + esc(name) + "\">");
        for (String c : xmlDbCollections)
            if (c.startsWith(path + "/") && c.indexOf('/', path.length() + 1) < 0) {
                String n = URLEncoder.encode(c.substring(path.length() + 1), "UTF-8").replace("+", "%20");
                b.append(recursive ? listing(c, n, true) : "<exist:collection name=\"" + n + "\"/>");
            }
        for (String f : xmlDbFiles.keySet())
            if (f.startsWith(path + "/") && f.indexOf('/', path.length() + 1) < 0)
                b.append("<exist:resource name=\"" + URLEncoder.encode(f.substring(path.length() + 1), "UTF-8").replace("+", "%20") + "\"/>");
        return b.append("</exist:collection>").toString();
    }

    // ---------------------------------------------------------------- RCI requests

    /** An RCI 1.x request for one device (its web server, or deviceDoRciCommand through the server). */
    String deviceRequest(Element dev, String command, boolean viaServer)
    {
        Element reply = el("rci_reply", "version", "1.1");
        try {
            Element req = parse(command).getDocumentElement();
            if (req.hasAttribute("version")) reply.setAttribute("version", req.getAttribute("version"));
            if (!req.getTagName().equals("rci_request"))
                reply.appendChild(err("301", "Unrecognized RCI document", req.getTagName()));
            else if (dev == null)
                reply.appendChild(err("302", "Device not found", "Device ID unknown to the server"));
            else
                for (Element c : kids(req)) reply.appendChild(run(dev, c, viaServer, false));
        }
        catch (Exception e) {
            reply.appendChild(err("301", "Unrecognized RCI document", e.getMessage()));
        }
        return write(reply);
    }

    /** An RCI 2.0 request to the management server. */
    String serverRequest(String command)
    {
        Element reply = el("rci_reply", "version", "2.0");
        try {
            Element req = parse(command).getDocumentElement();
            if (!req.getTagName().equals("rci_request")) throw new Exception(req.getTagName());
            for (Element target : kids(req)) {
                String t = target.getTagName();
                if (!t.matches("device_type_mgr|device_mgr|group_mgr|report_mgr")) {
                    reply.appendChild(err("301", "Unknown RCI target", t));
                    continue;
                }
                Element r = (Element) reply.appendChild(el(t));
                for (Element c : kids(target)) r.appendChild(serverCommand(t + "/" + c.getTagName(), c));
            }
        }
        catch (Exception e) {
            reply.appendChild(err("301", "Unrecognized RCI document", e.getMessage()));
        }
        return write(reply);
    }

    private Element serverCommand(String name, Element c)
    {
        Element r = el(c.getTagName());
        if (name.equals("device_type_mgr/get_device_types")) {
            Set<String> types = new LinkedHashSet<String>();
            for (Element t : kids(root, "device_type")) types.add(t.getAttribute("name"));
            for (Element d : devices.values()) types.add(property(d, "deviceTypeName"));
            for (String t : types) {
                int n = 0;
                for (Element d : devices.values()) if (t.equals(property(d, "deviceTypeName"))) n++;
                r.appendChild(el("device_type", "name", t)).appendChild(el("total_devices")).setTextContent("" + n);
            }
        }
        else if (name.equals("device_mgr/get_devices"))
            for (String id : devices.keySet()) r.appendChild(el("device", "id", id));
        else if (name.equals("device_mgr/get_properties")) {
            Set<String> names = new LinkedHashSet<String>();
            for (Element p : kids(kid(c, "properties"), "property")) names.add(p.getAttribute("name"));
            for (String id : ids(kid(c, "devices"))) {
                Element d = devices.get(id), o = (Element) r.appendChild(el("device", "id", id));
                if (d == null) o.appendChild(err("302", "Device not found", id));
                else properties(d, o, names.isEmpty() || names.contains("*") ? null : names);
            }
        }
        else if (name.equals("device_mgr/create_devices") || name.equals("device_mgr/modify_devices"))
            for (Element d : kids(c, "device")) r.appendChild(createOrModify(d, name.endsWith("create_devices")));
        else if (name.equals("device_mgr/delete_devices"))
            for (Element d : kids(c, "device")) {
                String id = d.getAttribute("id");
                Element dev = devices.remove(id), o = (Element) r.appendChild(el("device", "id", id));
                if (dev == null) o.appendChild(err("302", "Device not found", id));
                else {
                    root.removeChild(dev);
                    for (Element g : kids(root, "group")) for (Element m : kids(g, "member"))
                        if (m.getTextContent().equals(id)) g.removeChild(m);
                }
            }
        else if (name.equals("device_mgr/do_commands"))
            doCommands(c, r);
        else if (name.startsWith("group_mgr/"))
            groupCommand(c, r);
        else if (name.equals("report_mgr/get_connection") || name.equals("report_mgr/get_summary"))
            for (String id : ids(c)) {
                Element d = devices.get(id), o = (Element) r.appendChild(el("device", "id", id));
                if (d == null) o.appendChild(err("302", "Device not found", id));
                else if (kid(d, name.endsWith("get_summary") ? "summary" : "connection") != null)
                    copyChildren(kid(d, name.endsWith("get_summary") ? "summary" : "connection"), o);
            }
        else
            r.appendChild(err("301", "Unknown command", name));
        return r;
    }

    /** IDs of the device elements under parent; "*" stands for every device. */
    private List<String> ids(Element parent)
    {
        List<String> ids = new ArrayList<String>();
        for (Element d : kids(parent, "device"))
            if (d.getAttribute("id").equals("*")) ids.addAll(devices.keySet());
            else ids.add(d.getAttribute("id"));
        return ids;
    }

    private String property(Element dev, String name)
    {
        for (Element p : kids(dev, "property")) if (p.getAttribute("name").equals(name)) return p.getTextContent();
        return null;
    }

    private void setProperty(Element dev, String name, String value)
    {
        for (Element p : kids(dev, "property")) if (p.getAttribute("name").equals(name)) dev.removeChild(p);
        dev.insertBefore(el("property", "name", name), dev.getFirstChild()).setTextContent(value);
    }

    /** Writes the device's server properties; system contact/location/description come from its settings. */
    private void properties(Element dev, Element into, Set<String> names)
    {
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (Element p : kids(dev, "property")) values.put(p.getAttribute("name"), p.getTextContent());
        Element system = kid(tree(dev, "settings"), "system");
        for (String f : new String[] { "contact", "location", "description" })
            if (kid(system, f) != null)
                values.put("system" + Character.toUpperCase(f.charAt(0)) + f.substring(1), kid(system, f).getTextContent());
        for (Map.Entry<String, String> v : values.entrySet())
            if (names == null || names.contains(v.getKey()))
                into.appendChild(el("property", "class", "server", "name", v.getKey()))
                        .appendChild(el("string")).setTextContent(v.getValue());
    }

    private Element createOrModify(Element d, boolean create)
    {
        String id = d.getAttribute("id"), newId = d.hasAttribute("newid") ? d.getAttribute("newid") : id;
        Element dev = devices.get(id), o = el("device", "id", newId);
        if (create && !id.matches(ID_PATTERN) || !newId.matches(ID_PATTERN))
            o.appendChild(err("300", "Invalid device ID", newId));
        else if (create ? dev != null : !newId.equals(id) && devices.containsKey(newId))
            o.appendChild(err("304", "Device already exists", newId));
        else if (!create && dev == null)
            o.appendChild(err("302", "Device not found", id));
        else {
            if (create) {
                dev = (Element) root.appendChild(el("device", "id", id));
                dev.appendChild(el("settings"));
                dev.appendChild(el("state"));
                factory.put(dev, el("settings"));
                setProperty(dev, "connected", "false");
            }
            else if (!newId.equals(id)) {
                devices.remove(id);
                dev.setAttribute("id", newId);
                for (Element g : kids(root, "group")) for (Element m : kids(g, "member"))
                    if (m.getTextContent().equals(id)) m.setTextContent(newId);
            }
            devices.put(newId, dev);
            // The value is the text of the property's value element (<string>, <integer>) as sent.
            for (Element p : kids(d, "property"))
                setProperty(dev, p.getAttribute("name"), (kid(p, null) != null ? kid(p, null) : p).getTextContent());
            properties(dev, o, null);
        }
        return o;
    }

    private void doCommands(Element c, Element r)
    {
        List<String> ids = ids(kid(c, "devices"));
        Map<String, Element> replies = new LinkedHashMap<String, Element>();
        Element all = null;
        for (String id : ids) replies.put(id, el("device", "id", id));
        for (Element cmd : kids(kid(c, "commands"))) {
            if (cmd.getTagName().startsWith("query_") && "true".equals(cmd.getAttribute("aggregate"))) {
                if (all == null) all = el("devices");
                all.appendChild(aggregate(ids, cmd));
                continue;
            }
            for (String id : ids) {
                Element dev = devices.get(id);
                replies.get(id).appendChild(dev != null ? run(dev, cmd, true, true) : notFound(cmd, id));
            }
        }
        for (Element d : replies.values()) if (d.hasChildNodes()) r.appendChild(d);
        if (all != null) r.appendChild(all);
    }

    /** query_setting / query_state over several devices: the fields they all have, blank where they differ. */
    private Element aggregate(List<String> ids, Element cmd)
    {
        List<Element> results = new ArrayList<Element>();
        for (String id : ids) {
            Element dev = devices.get(id);
            Element one = dev != null ? run(dev, cmd, true, true) : notFound(cmd, id);
            if (kid(one, "error") != null) return one;
            results.add(one);
        }
        Element agg = results.get(0);
        common(agg, results.subList(1, results.size()));
        return agg;
    }

    private static void common(Element a, List<Element> others)
    {
        for (Element c : kids(a)) {
            List<Element> matches = new ArrayList<Element>();
            for (Element o : others) for (Element t : kids(o, c.getTagName())) if (sameKey(c, t, true)) { matches.add(t); break; }
            if (matches.size() < others.size()) a.removeChild(c);
            else if (!kids(c).isEmpty()) common(c, matches);
            else for (Element m : matches) if (!m.getTextContent().equals(c.getTextContent())) c.setTextContent("");
        }
    }

    // ---------------------------------------------------------------- device commands

    /** Runs one device command; viaServer checks that the device is connected, v2 allows the server's own commands. */
    private Element run(Element dev, Element cmd, boolean viaServer, boolean v2)
    {
        String n = cmd.getTagName();
        Element r = el(n), settings = tree(dev, "settings");
        if (viaServer && !n.equals("connect") && !"true".equals(property(dev, "connected")))
            return withError(r, "303", "Device not connected", dev.getAttribute("id"));
        // Unlike a device, reboot here returns an empty reply and changes nothing, so the device
        // does not restart.
        if (n.equals("query_setting") || n.equals("query_state"))
            pick(tree(dev, n.equals("query_setting") ? "settings" : "state"), cmd, r);
        else if (n.equals("set_setting") || n.equals("set_state"))
            for (Element s : kids(cmd)) merge(tree(dev, n.equals("set_setting") ? "settings" : "state"), s, r, "");
        else if (n.equals("set_factory_default")) {
            // Without a group selection every setting goes back to the loaded values; action="revert" keeps
            // the boot groups, which hold the device's network address.
            Element fac = factory.get(dev);
            if (kids(cmd).isEmpty()) {
                boolean keepBoot = cmd.getAttribute("action").equals("revert");
                for (Element t : kids(settings)) if (!keepBoot || !t.getTagName().equals("boot")) settings.removeChild(t);
                for (Element t : kids(fac)) if (!keepBoot || !t.getTagName().equals("boot")) settings.appendChild(doc.importNode(t, true));
            }
            else for (Element s : kids(cmd)) {
                for (Element t : kids(settings, s.getTagName())) if (sameKey(s, t, false)) settings.removeChild(t);
                for (Element t : kids(fac, s.getTagName())) if (sameKey(s, t, false)) settings.appendChild(doc.importNode(t, true));
            }
        }
        else if (n.equals("rci_backup"))
            backups.put(dev, (Element) doc.importNode(settings, true));
        else if (n.equals("rci_restore")) {
            if (backups.get(dev) == null) r.appendChild(err("300", "No backup held for this device", dev.getAttribute("id")));
            else dev.replaceChild(doc.importNode(backups.get(dev), true), settings);
        }
        else if (n.equals("reboot"))
            ;
        else if (n.equals("do_command") && cmd.getAttribute("target").equals("file_system"))
            fileSystem(dev, cmd, r);
        else if (n.equals("do_command"))
            zigbee(dev, cmd, r);
        else if (v2 && n.equals("load_firmware")) {
            // Unlike a device, which would install the image, load_firmware here only decodes the
            // base64 image and compares its length and CRC-32 with the size and checksum
            // attributes, adding error 300 on a mismatch and otherwise changing nothing on the
            // device.
            Element image = kid(cmd, "image");
            CRC32 crc = new CRC32();
            byte[] b = image == null ? new byte[0] : Base64.getMimeDecoder().decode(image.getTextContent());
            crc.update(b);
            if (image == null || !image.getAttribute("size").equals("" + b.length)
                    || !image.getAttribute("checksum").equals("" + crc.getValue()))
                r.appendChild(err("300", "Firmware image missing or damaged", "size/checksum"));
        }
        else if (v2 && n.matches("connect|disconnect|redirect"))
            setProperty(dev, "connected", n.equals("connect") ? "true" : "false");
        else
            r.appendChild(err("301", "Unknown command", n));
        return r;
    }

    /** Copies the selected part of src into into: everything, or the groups/fields named under sel. */
    private void pick(Element src, Element sel, Element into)
    {
        if (kids(sel).isEmpty()) {
            copyChildren(src, into);
            return;
        }
        for (Element s : kids(sel)) {
            boolean found = false;
            for (Element t : kids(src, s.getTagName()))
                if (sameKey(s, t, false)) {
                    found = true;
                    pick(t, s, (Element) into.appendChild(doc.importNode(t, false)));
                }
            if (!found) into.appendChild(withError((Element) doc.importNode(s, false), "3", "Field does not exist", s.getTagName()));
        }
    }

    /** Merges s into the matching child of dst; a field that does not exist or a value the tree refuses gets an error in the reply. */
    private void merge(Element dst, Element s, Element into, String path)
    {
        String p = path + s.getTagName();
        Element d = null, r = (Element) doc.importNode(s, false);
        for (Element t : kids(dst, s.getTagName())) if (sameKey(s, t, true)) { d = t; break; }
        if (d == null) {
            if (kid(dst, s.getTagName()) == null) {
                into.appendChild(withError(r, "3", "Field does not exist", p));
                return;
            }
            d = (Element) dst.appendChild(kid(dst, s.getTagName()).cloneNode(true));   // a new index of a known group
        }
        NamedNodeMap a = s.getAttributes();   // a write also sets an entry's type (alarm and action tables)
        for (int i = 0; i < a.getLength(); i++) d.setAttribute(a.item(i).getNodeName(), a.item(i).getNodeValue());
        if (kids(s).isEmpty()) {
            String v = s.getTextContent(), rule = rules.get(p);
            boolean ok = rule == null || rule.startsWith("allow:") && ("," + rule.substring(6) + ",").contains("," + v + ",");
            if (rule != null && rule.startsWith("range:")) {
                String[] mm = rule.substring(6).split("-");
                ok = v.matches("-?\\d+") && Long.parseLong(v) >= Long.parseLong(mm[0]) && Long.parseLong(v) <= Long.parseLong(mm[1]);
            }
            if (!ok) into.appendChild(withError(r, "5", "Invalid value", p + " accepts " + rule.substring(6)));
            else if (kids(d).isEmpty()) d.setTextContent(v);
            return;
        }
        for (Element t : kids(d)) {   // a write naming values of a repeated field (an alarm's actions) replaces them all
            boolean kept = kid(s, t.getTagName()) == null || !kids(t).isEmpty();
            for (Element k : kids(s, t.getTagName())) kept |= sameKey(k, t, true);
            if (!kept) d.removeChild(t);
        }
        for (Element k : kids(s)) merge(d, k, r, p + "/");
        into.appendChild(r);
    }

    private Map<String, byte[]> fileSystem(Element dev)
    {
        if (!files.containsKey(dev)) files.put(dev, new TreeMap<String, byte[]>());
        return files.get(dev);
    }

    /** do_command target="file_system": ls dir, get_file name, put_file name (base64 data), rm name, on the device's files. */
    private void fileSystem(Element dev, Element cmd, Element r)
    {
        r.setAttribute("target", cmd.getAttribute("target"));
        Map<String, byte[]> fs = fileSystem(dev);
        for (Element c : kids(cmd)) {
            Element o = (Element) r.appendChild(doc.importNode(c, false));
            String n = c.getTagName(), name = c.getAttribute("name");
            if (n.equals("ls")) {
                String dir = c.getAttribute("dir").replaceAll("/+$", "") + "/";
                Set<String> dirs = new TreeSet<String>();
                for (Map.Entry<String, byte[]> f : fs.entrySet()) {
                    String rest = f.getKey().startsWith(dir) ? f.getKey().substring(dir.length()) : null;
                    if (rest != null && rest.contains("/")) dirs.add(rest.substring(0, rest.indexOf('/')));
                    else if (rest != null) o.appendChild(el("file", "name", rest, "size", "" + f.getValue().length));
                }
                for (String d : dirs) o.appendChild(el("dir", "name", d));
            }
            else if (n.equals("put_file") && kid(c, "data") != null)
                fs.put(name, Base64.getMimeDecoder().decode(kid(c, "data").getTextContent()));
            else if (!n.matches("get_file|rm"))
                o.appendChild(err("301", "Unknown command", n));
            else if (!fs.containsKey(name))
                o.appendChild(err("300", "File not found", name));
            else if (n.equals("rm"))
                fs.remove(name);
            else
                o.appendChild(el("data", "encode", "base64")).setTextContent(Base64.getEncoder().encodeToString(fs.get(name)));
        }
    }

    /** do_command target="zigbee" on a gateway device: discover, query/set a node's settings or state, remove_node. */
    private void zigbee(Element dev, Element cmd, Element r)
    {
        r.setAttribute("target", cmd.getAttribute("target"));
        Element net = kid(dev, "zigbee");
        if (!cmd.getAttribute("target").equals("zigbee") || net == null) {
            r.appendChild(err("301", "Unknown do_command target", cmd.getAttribute("target")));
            return;
        }
        for (Element c : kids(cmd)) {
            Element o = (Element) r.appendChild(doc.importNode(c, false)), node = null;
            // a 64-bit address may end in "!"; without addr a command asks the gateway's own radio (the coordinator, type 0)
            for (Element z : kids(net, "node"))
                if (c.hasAttribute("addr") ? kid(z, "ext_addr").getTextContent().equalsIgnoreCase(c.getAttribute("addr").replace("!", ""))
                        : kid(z, "type").getTextContent().equals("0")) node = z;
            String n = c.getTagName();
            if (n.equals("discover")) {
                for (Element z : kids(net, "node")) {
                    Element d = (Element) o.appendChild(el("device", "found", "true"));
                    for (Element f : kids(z)) if (kids(f).isEmpty()) d.appendChild(doc.importNode(f, true));
                    // a node reports the node id its radio holds now (set_setting radio/node_id)
                    Element ni = kid(kid(kid(z, "settings"), "radio"), "node_id");
                    if (ni != null) kid(d, "node_id").setTextContent(ni.getTextContent());
                }
            }
            else if (!n.matches("query_setting|query_state|set_setting|set_state|remove_node"))
                o.appendChild(err("301", "Unknown command", n));
            else if (node == null)
                o.appendChild(err("300", "Unknown ZigBee node", c.getAttribute("addr")));
            else if (n.equals("remove_node"))
                net.removeChild(node);
            else if (n.startsWith("query_"))
                pick(tree(node, n.equals("query_setting") ? "settings" : "state"), c, o);
            else
                for (Element s : kids(c)) merge(tree(node, n.equals("set_setting") ? "settings" : "state"), s, o, "");
        }
    }

    // ---------------------------------------------------------------- groups

    private static String key(String name)
    {
        return name.replaceAll("^/+|/+$", "");
    }

    private Element group(String key)
    {
        for (Element g : kids(root, "group")) if (key(g.getAttribute("name")).equals(key)) return g;
        return null;
    }

    private Element groupOut(String key, String cls, String desc, List<String> members)
    {
        Element o = el("group", "name", key.isEmpty() ? "" : "/" + key + "/", "class", cls, "description", desc);
        for (String m : members) o.appendChild(el("string")).setTextContent(m);
        return o;
    }

    private void groupCommand(Element c, Element r)
    {
        String n = c.getTagName();
        for (Element q : kids(c, "group")) {
            String k = key(q.getAttribute("name")), nk = q.hasAttribute("newname") ? key(q.getAttribute("newname")) : k;
            Element g = group(k), o = el("group", "name", q.getAttribute("name"));
            List<String> ids = new ArrayList<String>();
            for (Element s : kids(q, "string")) ids.add(s.getTextContent());
            if (n.equals("get_items") && k.isEmpty()) {
                r.appendChild(groupOut("", STATIC_GROUP, "", new ArrayList<String>(devices.keySet())));
                for (Element h : kids(root, "group"))
                    if ("true".equals(c.getAttribute("recursive"))) r.appendChild(groupOut(h));
                continue;
            }
            if (n.equals("create_groups")) {
                if (k.isEmpty() || g != null)
                    o.appendChild(err("304", "Group already exists", q.getAttribute("name")));
                else if (k.contains("/") && group(k.substring(0, k.lastIndexOf('/'))) == null)
                    o.appendChild(err("300", "Parent group does not exist", q.getAttribute("name")));
                else {
                    g = (Element) root.appendChild(el("group", "name", "/" + k, "class", STATIC_GROUP, "description", ""));
                    if (q.hasAttribute("class")) g.setAttribute("class", q.getAttribute("class"));
                    if (q.hasAttribute("description")) g.setAttribute("description", q.getAttribute("description"));
                }
                r.appendChild(o);
                continue;
            }
            if (g == null) {
                o.appendChild(err("300", "Group does not exist", q.getAttribute("name")));
                r.appendChild(o);
                continue;
            }
            if (n.equals("get_items")) {
                o = groupOut(g);
                for (Element h : kids(root, "group"))
                    if ("true".equals(c.getAttribute("recursive")) && key(h.getAttribute("name")).startsWith(k + "/"))
                        r.appendChild(groupOut(h));
            }
            else if (n.equals("modify_groups")) {
                if (!nk.equals(k) && group(nk) != null)
                    o.appendChild(err("304", "Group already exists", q.getAttribute("newname")));
                else {
                    for (Element h : kids(root, "group")) {
                        String hk = key(h.getAttribute("name"));
                        if (hk.equals(k) || hk.startsWith(k + "/")) h.setAttribute("name", "/" + nk + hk.substring(k.length()));
                    }
                    if (q.hasAttribute("class")) g.setAttribute("class", q.getAttribute("class"));
                    if (q.hasAttribute("description")) g.setAttribute("description", q.getAttribute("description"));
                }
            }
            else if (n.equals("delete_groups")) {
                for (Element h : kids(root, "group"))
                    if (key(h.getAttribute("name")).equals(k) || key(h.getAttribute("name")).startsWith(k + "/")) root.removeChild(h);
            }
            else if (n.equals("insert_items") || n.equals("remove_items")) {
                for (String id : ids) {
                    Element m = null;
                    for (Element e : kids(g, "member")) if (e.getTextContent().equals(id)) m = e;
                    if (n.equals("remove_items") && m != null) g.removeChild(m);
                    else if (n.equals("insert_items") && !devices.containsKey(id)) o.appendChild(err("302", "Device not found", id));
                    else if (n.equals("insert_items") && m == null) g.appendChild(el("member")).setTextContent(id);
                }
            }
            else
                o.appendChild(err("301", "Unknown command", n));
            r.appendChild(o);
        }
    }

    private Element groupOut(Element g)
    {
        List<String> members = new ArrayList<String>();
        for (Element m : kids(g, "member")) members.add(m.getTextContent());
        return groupOut(key(g.getAttribute("name")), g.getAttribute("class"), g.getAttribute("description"), members);
    }

    // ---------------------------------------------------------------- XML helpers

    private static Document parse(String xml) throws Exception
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    private static String local(Node n)
    {
        return n.getNodeName().substring(n.getNodeName().indexOf(':') + 1);
    }

    static List<Element> kids(Node e)
    {
        return kids(e, null);
    }

    static List<Element> kids(Node e, String name)
    {
        List<Element> l = new ArrayList<Element>();
        if (e != null)
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element && (name == null || n.getNodeName().equals(name))) l.add((Element) n);
        return l;
    }

    static Element kid(Node e, String name)
    {
        List<Element> l = kids(e, name);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The device's (or ZigBee node's) settings or state tree, made empty when the data file has none. */
    private Element tree(Element owner, String name)
    {
        Element t = kid(owner, name);
        return t != null ? t : (Element) owner.appendChild(el(name));
    }

    /**
     * Same group or field: every attribute of the selector but type (a value of the entry) has the tree element's value (a missing index is 1).
     * With exact, a selector without index names index 1 only (KvpNode writes no index="1"); otherwise every index.
     */
    private static boolean sameKey(Element sel, Element t, boolean exact)
    {
        NamedNodeMap a = sel.getAttributes();
        for (int i = 0; i < a.getLength(); i++) {
            String name = a.item(i).getNodeName();
            if (!name.matches("action|aggregate|addr|type") && !attr(t, name).equals(a.item(i).getNodeValue())) return false;
        }
        return !exact || sel.hasAttribute("index") || attr(t, "index").equals("1");
    }

    private static String attr(Element t, String name)
    {
        String v = t.getAttribute(name);
        return v.isEmpty() && name.equals("index") ? "1" : v;
    }

    private void copyChildren(Element from, Element to)
    {
        for (Node n = from.getFirstChild(); n != null; n = n.getNextSibling()) to.appendChild(doc.importNode(n, true));
    }

    /** Drops comments and blank text from the data file. */
    private static void clean(Node e)
    {
        for (Node n = e.getFirstChild(), next; n != null; n = next) {
            next = n.getNextSibling();
            if (n.getNodeType() == Node.COMMENT_NODE || n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().isEmpty())
                e.removeChild(n);
            else clean(n);
        }
    }

    /** Takes the allow="a,b" / range="min-max" attributes off the tree fields into the rules, keyed by path. */
    private void collectRules(Element e, String path)
    {
        for (Element k : kids(e)) {
            String p = path + k.getTagName();
            for (String rule : new String[] { "allow", "range" })
                if (k.hasAttribute(rule)) {
                    rules.put(p, rule + ":" + k.getAttribute(rule));
                    k.removeAttribute(rule);
                }
            collectRules(k, p + "/");
        }
    }

    private Element el(String name, String... attrs)
    {
        Element e = doc.createElement(name);
        for (int i = 0; i + 1 < attrs.length; i += 2) e.setAttribute(attrs[i], attrs[i + 1]);
        return e;
    }

    private Element err(String id, String desc, String hint)
    {
        Element e = el("error", "id", id);
        e.appendChild(el("desc")).setTextContent(desc);
        e.appendChild(el("hint")).setTextContent(hint);
        return e;
    }

    private Element notFound(Element cmd, String id)
    {
        return withError(el(cmd.getTagName()), "302", "Device not found", id);
    }

    private Element withError(Element e, String id, String desc, String hint)
    {
        e.appendChild(err(id, desc, hint));
        return e;
    }

    static String write(Node n)
    {
        StringBuilder b = new StringBuilder();
        write(n, b);
        return b.toString();
    }

    private static void write(Node n, StringBuilder b)
    {
        if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
            b.append(esc(n.getNodeValue()));
            return;
        }
        if (n.getNodeType() != Node.ELEMENT_NODE) return;
        b.append('<').append(n.getNodeName());
        NamedNodeMap a = n.getAttributes();
        for (int i = 0; i < a.getLength(); i++)
            b.append(' ').append(a.item(i).getNodeName()).append("=\"").append(esc(a.item(i).getNodeValue())).append('"');
        if (!n.hasChildNodes()) {
            b.append("/>");
            return;
        }
        b.append('>');
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) write(c, b);
        b.append("</").append(n.getNodeName()).append('>');
    }

    static String esc(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
