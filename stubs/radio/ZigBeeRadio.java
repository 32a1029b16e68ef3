/*
 * Stand-in ZigBee radio module (a device) sitting behind the stand-in serial port. It reads the
 * API frames the commissioning tool sends (0x08 local AT command, 0x17 remote AT command; frame
 * 0x7E, two length bytes, type, data, checksum 0xFF minus the low byte of the sum of type and
 * data) and answers them from parameter values it holds for itself and a few remote nodes:
 * 0x88 for a local command (ND answers one frame per remote node), 0x97 for a remote one, and
 * 0x95 node identification when a remote node joins again after AC applied its new settings.
 * Parameter values are set at once and kept for the life of the program; RE puts a node's values
 * back to the ones it started with. KY (the encryption key) can only be written, as on a radio:
 * KY without a value sets an empty key.
 *
 * Setting: the system property radio.config names a properties file (default radio.properties in
 * the working folder) with
 *   port=<serial port name>
 *   local.<AT>=<value>        parameters of the radio on the port
 *   nodes=<key>,<key>...      the remote nodes
 *   <key>.<AT>=<value>        parameters of one remote node (SH, SL, MY, NI, DD, ID ...)
 *   <key>.type=0|1|2          coordinator, router or end device
 * Values are hex bytes (for example ID=0234), except NI, which is text.
 */
package radio;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class ZigBeeRadio {
    private static final int OK = 0;
    private static final int ERROR = 1;
    private static final int INVALID_COMMAND = 2;
    private static final int TRANSMISSION_FAILED = 4;
    private static final long JOIN_DELAY = 500;

    /** Parameter values of one radio, keyed by the two-letter AT command. */
    static class Node {
        final Map<String, byte[]> values = new LinkedHashMap<String, byte[]>();
        final Map<String, byte[]> start = new LinkedHashMap<String, byte[]>();
        byte type;

        byte[] get(String command) {
            byte[] v = values.get(command);
            return v == null ? new byte[0] : v;
        }

        byte[] serial() {
            byte[] s = new byte[8];
            System.arraycopy(get("SH"), 0, s, 0, Math.min(4, get("SH").length));
            System.arraycopy(get("SL"), 0, s, 4, Math.min(4, get("SL").length));
            return s;
        }

        byte[] network() {
            byte[] my = values.get("MY");
            return my == null ? new byte[] {(byte) 0xFF, (byte) 0xFE} : my;
        }
    }

    private final String portName;
    private final Node local;
    private final List<Node> remotes = new ArrayList<Node>();
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private int frameLength = -1;
    private RadioSerialPort port;
    private final Timer timer = new Timer("stand-in radio", true);

    private ZigBeeRadio(String portName, Node local) {
        this.portName = portName;
        this.local = local;
    }

    /**
     * Builds the radio from the file named by the radio.config system property.
     */
    public static ZigBeeRadio fromSetting() {
        String file = System.getProperty("radio.config", "radio.properties");
        Properties p = new Properties();
        try {
            InputStream in = new FileInputStream(file);
            try {
                p.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("stand-in radio: cannot read " + file + " (set -Dradio.config)", e);
        }
        ZigBeeRadio radio = new ZigBeeRadio(p.getProperty("port", "/dev/ttyS0"), readNode(p, "local"));
        for (String key : p.getProperty("nodes", "").split(",")) {
            if (key.trim().length() > 0) {
                radio.remotes.add(readNode(p, key.trim()));
            }
        }
        return radio;
    }

    private static Node readNode(Properties p, String key) {
        Node node = new Node();
        String prefix = key + ".";
        for (String name : p.stringPropertyNames()) {
            if (!name.startsWith(prefix)) {
                continue;
            }
            String command = name.substring(prefix.length());
            String value = p.getProperty(name).trim();
            if (command.equals("type")) {
                node.type = (byte) Integer.parseInt(value, 16);
            } else if (command.equals("NI")) {
                node.values.put(command, value.getBytes());
            } else {
                node.values.put(command, hex(value));
            }
        }
        node.start.putAll(node.values);
        return node;
    }

    private static byte[] hex(String s) {
        if (s.length() % 2 == 1) {
            s = "0" + s;
        }
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    public String getPortName() {
        return portName;
    }

    synchronized void attach(RadioSerialPort p) {
        port = p;
        frame.reset();
        frameLength = -1;
    }

    synchronized void detach(RadioSerialPort p) {
        if (port == p) {
            port = null;
        }
    }

    /**
     * Bytes written by the computer: collects whole frames and answers each.
     */
    synchronized void fromHost(byte[] bytes) {
        for (byte b : bytes) {
            // Frames are read unescaped, as in API mode 1; a real radio in API mode 2 first undoes
            // 0x7D escapes.
            if (frame.size() == 0 && b != 0x7E) {
                continue;
            }
            frame.write(b);
            byte[] f = frame.toByteArray();
            if (f.length == 3) {
                frameLength = ((f[1] & 0xFF) << 8) | (f[2] & 0xFF);
            }
            if (frameLength >= 0 && f.length == frameLength + 4) {
                frame.reset();
                frameLength = -1;
                if (checksum(f[3], Arrays.copyOfRange(f, 4, f.length - 1)) == f[f.length - 1]) {
                    handle(f[3], Arrays.copyOfRange(f, 4, f.length - 1));
                }
            }
        }
    }

    private static byte checksum(byte type, byte[] data) {
        int sum = type;
        for (byte b : data) {
            sum += b;
        }
        return (byte) (0xFF - (sum & 0xFF));
    }

    private void send(int type, byte[]... parts) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            data.write(part, 0, part.length);
        }
        byte[] d = data.toByteArray();
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(0x7E);
        f.write((d.length + 1) >> 8);
        f.write(d.length + 1);
        f.write(type);
        f.write(d, 0, d.length);
        f.write(checksum((byte) type, d));
        if (port != null) {
            port.toHost(f.toByteArray());
        }
    }

    private void handle(byte type, byte[] data) {
        if (type == 0x08 && data.length >= 3) {
            byte fid = data[0];
            String command = new String(data, 1, 2);
            byte[] parameter = Arrays.copyOfRange(data, 3, data.length);
            if (command.equals("ND")) {
                for (Node node : remotes) {
                    send(0x88, new byte[] {fid}, "ND".getBytes(), new byte[] {OK}, discoveryRecord(node));
                }
                return;
            }
            byte[][] answer = command(local, command, parameter);
            if (fid != 0) {
                send(0x88, new byte[] {fid}, command.getBytes(), answer[0], answer[1]);
            }
        } else if (type == 0x17 && data.length >= 14) {
            // The options byte before the command is ignored and the change is applied at once; a
            // real radio waits for AC or the apply option.
            byte fid = data[0];
            byte[] destination = Arrays.copyOfRange(data, 1, 9);
            String command = new String(data, 12, 2);
            byte[] parameter = Arrays.copyOfRange(data, 14, data.length);
            Node node = null;
            for (Node n : remotes) {
                if (Arrays.equals(n.serial(), destination)) {
                    node = n;
                }
            }
            if (node == null) {
                if (fid != 0) {
                    send(0x97, new byte[] {fid}, destination, new byte[] {(byte) 0xFF, (byte) 0xFE},
                            command.getBytes(), new byte[] {TRANSMISSION_FAILED});
                }
                return;
            }
            byte[][] answer = command(node, command, parameter);
            if (fid != 0) {
                send(0x97, new byte[] {fid}, node.serial(), node.network(), command.getBytes(), answer[0], answer[1]);
            }
            if (command.equals("AC")) {
                final Node joined = node;
                timer.schedule(new TimerTask() {
                    public void run() {
                        synchronized (ZigBeeRadio.this) {
                            send(0x95, joined.serial(), joined.network(), new byte[] {0x02}, joined.network(),
                                    joined.serial(), identification(joined, (byte) 2));
                        }
                    }
                }, JOIN_DELAY);
            }
        }
    }

    /**
     * Runs one AT command on a node: returns {status}, {data}.
     */
    private byte[][] command(Node node, String command, byte[] parameter) {
        byte[] none = new byte[0];
        // WR only answers OK here, while a real radio stores its values in non-volatile memory.
        if (command.equals("AC") || command.equals("WR")) {
            return new byte[][] {{OK}, none};
        }
        if (command.equals("RE")) {
            node.values.clear();
            node.values.putAll(node.start);
            return new byte[][] {{OK}, none};
        }
        if (parameter.length == 0 && !command.equals("KY")) {
            byte[] value = node.values.get(command);
            return value == null ? new byte[][] {{INVALID_COMMAND}, none} : new byte[][] {{OK}, value};
        }
        if (command.equals("SH") || command.equals("SL") || command.equals("MY")) {
            return new byte[][] {{ERROR}, none};
        }
        node.values.put(command, parameter);
        System.err.println("[stand-in radio] " + (node == local ? "local" : hexString(node.serial()))
                + " " + command + " = " + (command.equals("NI") ? new String(parameter) : hexString(parameter)));
        return new byte[][] {{OK}, none};
    }

    private static String hexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }

    /** MY, SH, SL, then the identification tail. */
    private byte[] discoveryRecord(Node node) {
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        r.write(node.network(), 0, 2);
        r.write(node.serial(), 0, 8);
        byte[] tail = identification(node, (byte) 0);
        r.write(tail, 0, tail.length);
        return r.toByteArray();
    }

    /**
     * NI, 0, parent address, device type, status or source event, profile, manufacturer and,
     * when the node holds a four-byte DD, the DD.
     */
    private byte[] identification(Node node, byte event) {
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        byte[] ni = node.get("NI");
        r.write(ni, 0, ni.length);
        r.write(0);
        byte[] parent = node.values.containsKey("MP") ? node.get("MP") : new byte[] {(byte) 0xFF, (byte) 0xFE};
        r.write(parent, 0, 2);
        r.write(node.type);
        r.write(event);
        r.write(0);
        r.write(0);
        r.write(0);
        r.write(0);
        byte[] dd = node.get("DD");
        if (dd.length == 4) {
            r.write(dd, 0, 4);
        }
        return r.toByteArray();
    }
}
